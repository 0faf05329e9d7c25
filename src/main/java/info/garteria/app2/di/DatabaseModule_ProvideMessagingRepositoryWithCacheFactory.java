/*
 * Builds the MessagingRepositoryWithCache for the Dagger component from five dependencies handed
 * to DatabaseModule: ApiService, MessageDao, UserDao, ConversationDao and EncryptedSessionManager.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.ApiService;
import info.garteria.app2.data.local.dao.ConversationDao;
import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.data.local.dao.MessageDao;
import info.garteria.app2.repository.MessagingRepositoryWithCache;
import info.garteria.app2.data.local.dao.UserDao;

/**
 * Calls DatabaseModule.provideMessagingRepositoryWithCache for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideMessagingRepositoryWithCacheFactory {
  /**
   * Private so the factory is only used through its static method.
   */
  private DatabaseModule_ProvideMessagingRepositoryWithCacheFactory() {
  }

  /**
   * The component supplies all five in this order, and the module's result is checked so that a
   * null throws NullPointerException instead of being injected.
   */
  public static MessagingRepositoryWithCache provideMessagingRepositoryWithCache(ApiService apiService, MessageDao messageDao, UserDao userDao, ConversationDao conversationDao, EncryptedSessionManager encryptedSessionManager) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMessagingRepositoryWithCache(apiService, messageDao, userDao, conversationDao, encryptedSessionManager));
  }
}
