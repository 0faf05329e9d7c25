/*
 * Builds the DownloadJobRepository for the Dagger component by handing DatabaseModule a
 * DownloadJobDao and a ScriptsApiService.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.data.local.dao.DownloadJobDao;
import info.garteria.app2.repository.DownloadJobRepository;
import info.garteria.app2.network.ScriptsApiService;

/**
 * Calls DatabaseModule.provideDownloadJobRepository for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideDownloadJobRepositoryFactory {
  /**
   * Private so the factory is only used through its static method.
   */
  private DatabaseModule_ProvideDownloadJobRepositoryFactory() {
  }

  /**
   * A null repository from the module throws NullPointerException.
   */
  public static DownloadJobRepository provideDownloadJobRepository(DownloadJobDao downloadJobDao, ScriptsApiService scriptsApiService) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDownloadJobRepository(downloadJobDao, scriptsApiService));
  }
}
