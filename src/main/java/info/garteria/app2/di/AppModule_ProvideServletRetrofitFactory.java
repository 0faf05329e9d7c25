/*
 * Obtains a Retrofit instance from the AppModule singleton, built from an OkHttpClient, a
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
 * Calls AppModule.provideServletRetrofit for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideServletRetrofitFactory {
  private AppModule_ProvideServletRetrofitFactory() {
  }

  public static Retrofit provideServletRetrofit(OkHttpClient okHttpClient, UrlProvider urlProvider, Gson gson) {
    // Null from AppModule throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideServletRetrofit(okHttpClient, urlProvider, gson));
  }
}
