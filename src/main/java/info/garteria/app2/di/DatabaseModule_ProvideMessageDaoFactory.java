/*
 * Hands the Dagger component the MessageDao that DatabaseModule obtains from a YpitDatabase.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.MessageDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.provideMessageDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideMessageDaoFactory {
  private DatabaseModule_ProvideMessageDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException instead of being injected.
   */
  public static MessageDao provideMessageDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMessageDao(database));
  }
}
