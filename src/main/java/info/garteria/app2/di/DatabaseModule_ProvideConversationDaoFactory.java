/*
 * Hands the Dagger component the ConversationDao that DatabaseModule obtains from a YpitDatabase
 * instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.ConversationDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.provideConversationDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideConversationDaoFactory {
  private DatabaseModule_ProvideConversationDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException instead of being injected.
   */
  public static ConversationDao provideConversationDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideConversationDao(database));
  }
}
