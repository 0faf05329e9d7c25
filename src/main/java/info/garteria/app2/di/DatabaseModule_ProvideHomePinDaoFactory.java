/*
 * Hands the Dagger component the HomePinDao that DatabaseModule obtains from a YpitDatabase.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.HomePinDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.provideHomePinDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideHomePinDaoFactory {
  private DatabaseModule_ProvideHomePinDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException instead of being injected.
   */
  public static HomePinDao provideHomePinDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideHomePinDao(database));
  }
}
