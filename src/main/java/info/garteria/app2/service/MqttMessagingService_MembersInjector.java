/*
 * Sets three fields on an existing MqttMessagingService: the MqttManager, the cached messaging
 * repository and a Gson. injectMembers pulls one value from each provider and hands it to a
 * matching static setter. Each setter writes its field directly from this class, so those fields
 * cannot be private.
 */
package info.garteria.app2.service;

import com.google.gson.Gson;

import dagger.MembersInjector;

import info.garteria.app2.repository.MessagingRepositoryWithCache;

import javax.inject.Provider;

public final class MqttMessagingService_MembersInjector implements MembersInjector<MqttMessagingService> {
  private final Provider<MqttManager> mqttManagerProvider;

  private final Provider<MessagingRepositoryWithCache> messagingRepositoryProvider;

  private final Provider<Gson> gsonProvider;

  public MqttMessagingService_MembersInjector(Provider<MqttManager> mqttManagerProvider,
      Provider<MessagingRepositoryWithCache> messagingRepositoryProvider,
      Provider<Gson> gsonProvider) {
    this.mqttManagerProvider = mqttManagerProvider;
    this.messagingRepositoryProvider = messagingRepositoryProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<MqttMessagingService> create(
      Provider<MqttManager> mqttManagerProvider,
      Provider<MessagingRepositoryWithCache> messagingRepositoryProvider,
      Provider<Gson> gsonProvider) {
    return new MqttMessagingService_MembersInjector(mqttManagerProvider, messagingRepositoryProvider, gsonProvider);
  }

  @Override
  public void injectMembers(MqttMessagingService instance) {
    // Fields are filled in a fixed order: manager, then repository, then Gson. If a provider
    // throws partway, the fields before it are already assigned and the rest keep their prior
    // values.
    injectMqttManager(instance, mqttManagerProvider.get());
    injectMessagingRepository(instance, messagingRepositoryProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectMqttManager(MqttMessagingService instance, MqttManager mqttManager) {
    instance.mqttManager = mqttManager;
  }

  public static void injectMessagingRepository(MqttMessagingService instance,
      MessagingRepositoryWithCache messagingRepository) {
    instance.messagingRepository = messagingRepository;
  }

  /**
   * Replaces any Gson the service already holds.
   */
  public static void injectGson(MqttMessagingService instance, Gson gson) {
    instance.gson = gson;
  }
}
