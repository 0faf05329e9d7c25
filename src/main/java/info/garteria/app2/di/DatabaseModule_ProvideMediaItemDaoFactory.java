/*
 * Hands the Dagger component the MediaItemDao that DatabaseModule obtains from a YpitDatabase
 * instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.MediaItemDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.provideMediaItemDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideMediaItemDaoFactory {
  private DatabaseModule_ProvideMediaItemDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException instead of being injected.
   */
  public static MediaItemDao provideMediaItemDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMediaItemDao(database));
  }
}
