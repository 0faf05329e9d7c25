/*
 * Builds the VoIPApiService for the Dagger component from a Retrofit instance through AppModule's
 * singleton.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import info.garteria.app2.network.VoIPApiService;

/**
 * Calls AppModule.provideVoIPApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideVoIPApiServiceFactory {
  private AppModule_ProvideVoIPApiServiceFactory() {
  }

  /**
   * A null result from the module fails here with a NullPointerException instead of reaching
   * injection sites.
   */
  public static VoIPApiService provideVoIPApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideVoIPApiService(retrofit));
  }
}
