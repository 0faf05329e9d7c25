/*
 * Obtains a Retrofit instance from the AppModule singleton, combining an OkHttpClient, a
 * UrlProvider and a Gson instance, and returns it to the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import info.garteria.app2.data.UrlProvider;

/**
 * Calls AppModule.provideGeocodingRetrofit for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideGeocodingRetrofitFactory {
  private AppModule_ProvideGeocodingRetrofitFactory() {
  }

  public static Retrofit provideGeocodingRetrofit(OkHttpClient okHttpClient, UrlProvider urlProvider, Gson gson) {
    // A null from AppModule fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGeocodingRetrofit(okHttpClient, urlProvider, gson));
  }
}
