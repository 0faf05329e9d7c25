/*
 * Hands the Dagger component the UserDao that DatabaseModule obtains from a YpitDatabase.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.UserDao;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.provideUserDao for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideUserDaoFactory {
  private DatabaseModule_ProvideUserDaoFactory() {
  }

  /**
   * A null DAO from the module throws NullPointerException when checked.
   */
  public static UserDao provideUserDao(YpitDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideUserDao(database));
  }
}
