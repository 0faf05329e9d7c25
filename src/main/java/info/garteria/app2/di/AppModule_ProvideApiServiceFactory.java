/*
 * Builds the ApiService for the Dagger component by passing a Retrofit instance and an
 * AuthInterceptor to the AppModule singleton.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.ApiService;
import info.garteria.app2.network.AuthInterceptor;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideApiServiceFactory {
  private AppModule_ProvideApiServiceFactory() {
  }

  public static ApiService provideApiService(Retrofit retrofit, AuthInterceptor authInterceptor) {
    // A null result throws NullPointerException here rather than reaching dependents.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiService(retrofit, authInterceptor));
  }
}
