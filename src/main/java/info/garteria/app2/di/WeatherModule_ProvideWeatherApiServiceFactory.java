/*
 * Supplies the Dagger component with the WeatherApiService that WeatherModule creates from a
 * Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import info.garteria.app2.network.WeatherApiService;

/**
 * Calls WeatherModule.provideWeatherApiService for the Dagger component.
 */
@DaggerGenerated
public final class WeatherModule_ProvideWeatherApiServiceFactory {
  private WeatherModule_ProvideWeatherApiServiceFactory() {
  }

  /**
   * A null service from the module throws NullPointerException instead of being injected.
   */
  public static WeatherApiService provideWeatherApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(WeatherModule.INSTANCE.provideWeatherApiService(retrofit));
  }
}
