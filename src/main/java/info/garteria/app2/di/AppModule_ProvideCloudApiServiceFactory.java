/*
 * Obtains a CloudApiService from the AppModule singleton, using the supplied Retrofit, and passes
 * it to the Dagger component after a null check.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.CloudApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideCloudApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideCloudApiServiceFactory {
  private AppModule_ProvideCloudApiServiceFactory() {
  }

  public static CloudApiService provideCloudApiService(Retrofit retrofit) {
    // Null from AppModule raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCloudApiService(retrofit));
  }
}
