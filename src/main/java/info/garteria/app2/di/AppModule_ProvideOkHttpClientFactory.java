/*
 * Gets the OkHttpClient from the AppModule singleton, which builds it from a SecureOkHttpFactory,
 * and hands it to the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import info.garteria.app2.network.SecureOkHttpFactory;

/**
 * Calls AppModule.provideOkHttpClient for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideOkHttpClientFactory {
  private AppModule_ProvideOkHttpClientFactory() {
  }

  public static OkHttpClient provideOkHttpClient(SecureOkHttpFactory secureOkHttpFactory) {
    // Null from AppModule throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttpClient(secureOkHttpFactory));
  }
}
