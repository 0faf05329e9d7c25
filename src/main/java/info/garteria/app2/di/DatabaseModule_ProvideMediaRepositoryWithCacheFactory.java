/*
 * Builds the MediaRepositoryWithCache for the Dagger component from five dependencies handed to
 * DatabaseModule: ApiService, ScriptsApiService, PlaylistDao, MediaItemDao and
 * EncryptedSessionManager.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.ApiService;
import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.data.local.dao.MediaItemDao;
import info.garteria.app2.repository.MediaRepositoryWithCache;
import info.garteria.app2.data.local.dao.PlaylistDao;
import info.garteria.app2.network.ScriptsApiService;

/**
 * Calls DatabaseModule.provideMediaRepositoryWithCache for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideMediaRepositoryWithCacheFactory {
  /**
   * Private so the factory is only used through its static method.
   */
  private DatabaseModule_ProvideMediaRepositoryWithCacheFactory() {
  }

  /**
   * The component supplies all five in this order, and the module's result is checked so that a
   * null throws NullPointerException instead of being injected.
   */
  public static MediaRepositoryWithCache provideMediaRepositoryWithCache(ApiService apiService, ScriptsApiService scriptsApiService, PlaylistDao playlistDao, MediaItemDao mediaItemDao, EncryptedSessionManager encryptedSessionManager) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMediaRepositoryWithCache(apiService, scriptsApiService, playlistDao, mediaItemDao, encryptedSessionManager));
  }
}
