/*
 * Builds the Retrofit instance that AppModule assembles from the OkHttpClient, the UrlProvider and
 * Gson, for injection by the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import info.garteria.app2.data.UrlProvider;

/**
 * Calls AppModule.provideVoIPRetrofit for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideVoIPRetrofitFactory {
  private AppModule_ProvideVoIPRetrofitFactory() {
  }

  /**
   * Arguments are passed through in order, and a null result throws NullPointerException.
   */
  public static Retrofit provideVoIPRetrofit(OkHttpClient okHttpClient, UrlProvider urlProvider, Gson gson) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideVoIPRetrofit(okHttpClient, urlProvider, gson));
  }
}
