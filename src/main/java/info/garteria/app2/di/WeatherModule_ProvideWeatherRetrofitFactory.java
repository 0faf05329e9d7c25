/*
 * Builds the Retrofit instance that WeatherModule assembles from the OkHttpClient, the UrlProvider
 * and Gson, for injection by the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import info.garteria.app2.data.UrlProvider;

/**
 * Calls WeatherModule.provideWeatherRetrofit for the Dagger component.
 */
@DaggerGenerated
public final class WeatherModule_ProvideWeatherRetrofitFactory {
  private WeatherModule_ProvideWeatherRetrofitFactory() {
  }

  /**
   * Arguments go through unchanged, and a null Retrofit from the module throws
   * NullPointerException.
   */
  public static Retrofit provideWeatherRetrofit(OkHttpClient okHttpClient, UrlProvider urlProvider, Gson gson) {
    return Preconditions.checkNotNullFromProvides(WeatherModule.INSTANCE.provideWeatherRetrofit(okHttpClient, urlProvider, gson));
  }
}
