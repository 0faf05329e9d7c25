/*
 * Supplies the WebSocketManager that AppModule builds from five dependencies: the OkHttpClient,
 * UrlProvider, EncryptedSessionManager, AuthRepository and Gson.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.repository.AuthRepository;
import info.garteria.app2.data.EncryptedSessionManager;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import info.garteria.app2.data.UrlProvider;
import info.garteria.app2.network.WebSocketManager;

/**
 * Calls AppModule.provideWebSocketManager for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideWebSocketManagerFactory {
  /**
   * Private so the factory is only used through its static provider method.
   */
  private AppModule_ProvideWebSocketManagerFactory() {
  }

  /**
   * The component passes all five dependencies in this order, and a null result throws
   * NullPointerException.
   */
  public static WebSocketManager provideWebSocketManager(OkHttpClient okHttpClient, UrlProvider urlProvider, EncryptedSessionManager encryptedSessionManager, AuthRepository authRepository, Gson gson) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideWebSocketManager(okHttpClient, urlProvider, encryptedSessionManager, authRepository, gson));
  }
}
