/*
 * Gives the Dagger component a GeocodingApiService that the AppModule singleton builds from the
 * Retrofit instance passed in.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.GeocodingApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideGeocodingApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideGeocodingApiServiceFactory {
  private AppModule_ProvideGeocodingApiServiceFactory() {
  }

  public static GeocodingApiService provideGeocodingApiService(Retrofit retrofit) {
    // NullPointerException is thrown if AppModule returns null, so no null reaches injection
    // sites.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGeocodingApiService(retrofit));
  }
}
