/*
 * Hands the Dagger component the DownloadJobDao that DatabaseModule obtains from a YpitDatabase
 * instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.DownloadJobDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.provideDownloadJobDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideDownloadJobDaoFactory {
  private DatabaseModule_ProvideDownloadJobDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException instead of being injected.
   */
  public static DownloadJobDao provideDownloadJobDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDownloadJobDao(database));
  }
}
