/*
 * Hands the Dagger component the PostDao that DatabaseModule obtains from a YpitDatabase.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.PostDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.providePostDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvidePostDaoFactory {
  private DatabaseModule_ProvidePostDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException when checked.
   */
  public static PostDao providePostDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePostDao(database));
  }
}
