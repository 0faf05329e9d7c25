/*
 * Returns the CameraApiService that the AppModule singleton builds from a Retrofit instance, for
 * injection by Dagger.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.CameraApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideCameraApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideCameraApiServiceFactory {
  /**
   * Private so no instance exists; callers use the static method.
   */
  private AppModule_ProvideCameraApiServiceFactory() {
  }

  public static CameraApiService provideCameraApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCameraApiService(retrofit));
  }
}
