/*
 * Hands the Dagger component the PlaylistDao that DatabaseModule obtains from a YpitDatabase
 * instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.PlaylistDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.providePlaylistDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvidePlaylistDaoFactory {
  private DatabaseModule_ProvidePlaylistDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException instead of being injected.
   */
  public static PlaylistDao providePlaylistDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePlaylistDao(database));
  }
}
