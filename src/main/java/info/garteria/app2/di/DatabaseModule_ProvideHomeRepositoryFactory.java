/*
 * Builds the HomeRepository for the Dagger component by handing DatabaseModule the ApiService, the
 * HomeBoardDao, the HomePinDao and the EncryptedSessionManager.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.ApiService;
import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.data.local.dao.HomeBoardDao;
import info.garteria.app2.data.local.dao.HomePinDao;
import info.garteria.app2.repository.HomeRepository;

/**
 * Calls DatabaseModule.provideHomeRepository for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideHomeRepositoryFactory {
  /**
   * Private so the factory is only used through its static method.
   */
  private DatabaseModule_ProvideHomeRepositoryFactory() {
  }

  /**
   * Arguments go through in the order the module method declares, and a null result throws
   * NullPointerException.
   */
  public static HomeRepository provideHomeRepository(ApiService apiService, HomeBoardDao homeBoardDao, HomePinDao homePinDao, EncryptedSessionManager encryptedSessionManager) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideHomeRepository(apiService, homeBoardDao, homePinDao, encryptedSessionManager));
  }
}
