/*
 * Returns a Retrofit instance from the AppModule singleton, built from the given OkHttpClient and
 * Gson, for the Dagger component to inject.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideFirmamentRetrofit for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideFirmamentRetrofitFactory {
  private AppModule_ProvideFirmamentRetrofitFactory() {
  }

  public static Retrofit provideFirmamentRetrofit(OkHttpClient okHttpClient, Gson gson) {
    // A null Retrofit raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirmamentRetrofit(okHttpClient, gson));
  }
}
