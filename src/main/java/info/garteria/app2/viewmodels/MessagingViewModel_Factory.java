/*
 * Creates MessagingViewModel from five dependencies: a cached messaging repository, a WebSocket
 * manager, an MQTT manager, an encrypted session manager and an API service. The constructor
 * captures one Provider per dependency. get() resolves them in constructor-parameter order and
 * passes the results to newInstance, which performs the construction and can also be called
 * directly.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.network.ApiService;
import info.garteria.app2.network.WebSocketManager;
import info.garteria.app2.repository.MessagingRepositoryWithCache;
import info.garteria.app2.service.MqttManager;

import javax.inject.Provider;

public final class MessagingViewModel_Factory implements Factory<MessagingViewModel> {
  /**
   * All five fields are final and set once in the constructor, so a factory instance always
   * resolves through the same providers.
   */
  private final Provider<MessagingRepositoryWithCache> messagingRepositoryProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  private final Provider<MqttManager> mqttManagerProvider;

  private final Provider<EncryptedSessionManager> encryptedSessionManagerProvider;

  private final Provider<ApiService> apiServiceProvider;

  public MessagingViewModel_Factory(
      Provider<MessagingRepositoryWithCache> messagingRepositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<MqttManager> mqttManagerProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider,
      Provider<ApiService> apiServiceProvider) {
    this.messagingRepositoryProvider = messagingRepositoryProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.mqttManagerProvider = mqttManagerProvider;
    this.encryptedSessionManagerProvider = encryptedSessionManagerProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public MessagingViewModel get() {
    // Each call resolves all five providers again and returns a new MessagingViewModel. If any
    // provider throws, no view model is built.
    return newInstance(messagingRepositoryProvider.get(), webSocketManagerProvider.get(), mqttManagerProvider.get(), encryptedSessionManagerProvider.get(), apiServiceProvider.get());
  }

  public static MessagingViewModel_Factory create(
      Provider<MessagingRepositoryWithCache> messagingRepositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<MqttManager> mqttManagerProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider,
      Provider<ApiService> apiServiceProvider) {
    // Static counterpart to the constructor with identical parameter order; it always returns a
    // new factory.
    return new MessagingViewModel_Factory(messagingRepositoryProvider, webSocketManagerProvider, mqttManagerProvider, encryptedSessionManagerProvider, apiServiceProvider);
  }

  public static MessagingViewModel newInstance(MessagingRepositoryWithCache messagingRepository,
      WebSocketManager webSocketManager, MqttManager mqttManager,
      EncryptedSessionManager encryptedSessionManager, ApiService apiService) {
    // Arguments reach the constructor unchanged and in the order received.
    return new MessagingViewModel(messagingRepository, webSocketManager, mqttManager, encryptedSessionManager, apiService);
  }
}
