/*
 * Assigns the EncryptedSessionManager field of an already constructed YpitMediaService.
 * injectMembers fetches the manager from its provider and passes it to the static setter, which
 * writes the field directly. The setter can also be used alone to supply a manager by hand.
 */
package info.garteria.app2.service;

import dagger.MembersInjector;

import info.garteria.app2.data.EncryptedSessionManager;

import javax.inject.Provider;

public final class YpitMediaService_MembersInjector implements MembersInjector<YpitMediaService> {
  private final Provider<EncryptedSessionManager> encryptedSessionManagerProvider;

  public YpitMediaService_MembersInjector(
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider) {
    this.encryptedSessionManagerProvider = encryptedSessionManagerProvider;
  }

  public static MembersInjector<YpitMediaService> create(
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider) {
    return new YpitMediaService_MembersInjector(encryptedSessionManagerProvider);
  }

  @Override
  public void injectMembers(YpitMediaService instance) {
    // The provider is consulted on every injection, so sharing depends on its binding.
    injectEncryptedSessionManager(instance, encryptedSessionManagerProvider.get());
  }

  public static void injectEncryptedSessionManager(YpitMediaService instance,
      EncryptedSessionManager encryptedSessionManager) {
    instance.encryptedSessionManager = encryptedSessionManager;
  }
}
