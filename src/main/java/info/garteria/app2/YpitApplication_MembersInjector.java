/*
 * Fills six fields of a YpitApplication with objects drawn from providers. `create` wraps the six
 * providers in an injector. `injectMembers` then calls `get` on each provider in a fixed order and
 * hands each result to a static setter that writes one field. The setters can also be called alone
 * to set one field.
 */
package info.garteria.app2;

import dagger.MembersInjector;

import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.network.SecureOkHttpFactory;
import info.garteria.app2.network.WebSocketManager;
import info.garteria.app2.repository.DownloadJobRepository;
import info.garteria.app2.repository.NotificationRepository;
import info.garteria.app2.util.NotificationHandler;

import javax.inject.Provider;

public final class YpitApplication_MembersInjector implements MembersInjector<YpitApplication> {
  /**
   * Providers are held rather than their values, so nothing is resolved until `injectMembers`
   * runs, and each call asks every provider again.
   */
  private final Provider<WebSocketManager> webSocketManagerProvider;

  private final Provider<NotificationHandler> notificationHandlerProvider;

  private final Provider<SecureOkHttpFactory> secureOkHttpFactoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<EncryptedSessionManager> encryptedSessionManagerProvider;

  private final Provider<DownloadJobRepository> downloadJobRepositoryProvider;

  /**
   * Stores the providers only; none is called here, so building the injector cannot fail on a
   * dependency.
   */
  public YpitApplication_MembersInjector(
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<NotificationHandler> notificationHandlerProvider,
      Provider<SecureOkHttpFactory> secureOkHttpFactoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider,
      Provider<DownloadJobRepository> downloadJobRepositoryProvider) {
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.notificationHandlerProvider = notificationHandlerProvider;
    this.secureOkHttpFactoryProvider = secureOkHttpFactoryProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.encryptedSessionManagerProvider = encryptedSessionManagerProvider;
    this.downloadJobRepositoryProvider = downloadJobRepositoryProvider;
  }

  /**
   * Static factory that does nothing beyond calling the constructor with the same six providers in
   * the same order.
   */
  public static MembersInjector<YpitApplication> create(
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<NotificationHandler> notificationHandlerProvider,
      Provider<SecureOkHttpFactory> secureOkHttpFactoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider,
      Provider<DownloadJobRepository> downloadJobRepositoryProvider) {
    return new YpitApplication_MembersInjector(webSocketManagerProvider, notificationHandlerProvider, secureOkHttpFactoryProvider, notificationRepositoryProvider, encryptedSessionManagerProvider, downloadJobRepositoryProvider);
  }

  @Override
  public void injectMembers(YpitApplication instance) {
    // Fields are set one at a time in this order; if a `get` throws, the fields before it are
    // already written and the ones after keep their old values.
    injectWebSocketManager(instance, webSocketManagerProvider.get());
    injectNotificationHandler(instance, notificationHandlerProvider.get());
    injectSecureOkHttpFactory(instance, secureOkHttpFactoryProvider.get());
    injectNotificationRepository(instance, notificationRepositoryProvider.get());
    injectEncryptedSessionManager(instance, encryptedSessionManagerProvider.get());
    injectDownloadJobRepository(instance, downloadJobRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package; any value passed,
   * null included, is stored as given.
   */
  public static void injectWebSocketManager(YpitApplication instance,
      WebSocketManager webSocketManager) {
    instance.webSocketManager = webSocketManager;
  }

  public static void injectNotificationHandler(YpitApplication instance,
      NotificationHandler notificationHandler) {
    instance.notificationHandler = notificationHandler;
  }

  public static void injectSecureOkHttpFactory(YpitApplication instance,
      SecureOkHttpFactory secureOkHttpFactory) {
    instance.secureOkHttpFactory = secureOkHttpFactory;
  }

  public static void injectNotificationRepository(YpitApplication instance,
      NotificationRepository notificationRepository) {
    instance.notificationRepository = notificationRepository;
  }

  public static void injectEncryptedSessionManager(YpitApplication instance,
      EncryptedSessionManager encryptedSessionManager) {
    instance.encryptedSessionManager = encryptedSessionManager;
  }

  public static void injectDownloadJobRepository(YpitApplication instance,
      DownloadJobRepository downloadJobRepository) {
    instance.downloadJobRepository = downloadJobRepository;
  }
}
