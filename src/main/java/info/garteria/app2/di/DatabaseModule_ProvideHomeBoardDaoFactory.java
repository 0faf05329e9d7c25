/*
 * Hands the Dagger component the HomeBoardDao that DatabaseModule obtains from a YpitDatabase
 * instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.HomeBoardDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.provideHomeBoardDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideHomeBoardDaoFactory {
  private DatabaseModule_ProvideHomeBoardDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException instead of being injected.
   */
  public static HomeBoardDao provideHomeBoardDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideHomeBoardDao(database));
  }
}
