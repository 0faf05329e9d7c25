/*
 * Builds the Retrofit instance that VideoRoomModule assembles from the OkHttpClient, the
 * UrlProvider and Gson, for injection by the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import info.garteria.app2.data.UrlProvider;

/**
 * Calls VideoRoomModule.provideVideoRetrofit for the Dagger component.
 */
@DaggerGenerated
public final class VideoRoomModule_ProvideVideoRetrofitFactory {
  private VideoRoomModule_ProvideVideoRetrofitFactory() {
  }

  /**
   * Arguments go through unchanged, and a null Retrofit from the module throws
   * NullPointerException.
   */
  public static Retrofit provideVideoRetrofit(OkHttpClient okHttpClient, UrlProvider urlProvider, Gson gson) {
    return Preconditions.checkNotNullFromProvides(VideoRoomModule.INSTANCE.provideVideoRetrofit(okHttpClient, urlProvider, gson));
  }
}
