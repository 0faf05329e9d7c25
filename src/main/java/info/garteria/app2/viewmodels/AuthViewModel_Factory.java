/*
 * Builds AuthViewModel instances from four dependencies: an AuthRepository, a WebSocketManager, an
 * EncryptedSessionManager and a MediaRepositoryWithCache. The constructor and create only store
 * the four providers; each get call resolves all of them and passes the results to newInstance in
 * constructor order.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.network.WebSocketManager;
import info.garteria.app2.repository.AuthRepository;
import info.garteria.app2.repository.MediaRepositoryWithCache;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  private final Provider<EncryptedSessionManager> encryptedSessionManagerProvider;

  /**
   * Supplies the MediaRepositoryWithCache that the view model receives as its media repository
   * argument.
   */
  private final Provider<MediaRepositoryWithCache> mediaRepositoryProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider,
      Provider<MediaRepositoryWithCache> mediaRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.encryptedSessionManagerProvider = encryptedSessionManagerProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public AuthViewModel get() {
    // Java evaluates the arguments left to right, so the auth repository is resolved first and the
    // media repository last on every call.
    return newInstance(authRepositoryProvider.get(), webSocketManagerProvider.get(), encryptedSessionManagerProvider.get(), mediaRepositoryProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider,
      Provider<MediaRepositoryWithCache> mediaRepositoryProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, webSocketManagerProvider, encryptedSessionManagerProvider, mediaRepositoryProvider);
  }

  /**
   * The argument order must match the AuthViewModel constructor; callers that already hold the
   * four objects can use this without any providers.
   */
  public static AuthViewModel newInstance(AuthRepository authRepository,
      WebSocketManager webSocketManager, EncryptedSessionManager encryptedSessionManager,
      MediaRepositoryWithCache mediaRepository) {
    return new AuthViewModel(authRepository, webSocketManager, encryptedSessionManager, mediaRepository);
  }
}
