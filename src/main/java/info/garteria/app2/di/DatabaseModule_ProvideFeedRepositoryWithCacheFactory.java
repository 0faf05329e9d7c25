/*
 * Builds the FeedRepositoryWithCache for the Dagger component by handing DatabaseModule the
 * ApiService and the PostDao.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.ApiService;
import info.garteria.app2.repository.FeedRepositoryWithCache;
import info.garteria.app2.data.local.dao.PostDao;

/**
 * Calls DatabaseModule.provideFeedRepositoryWithCache for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideFeedRepositoryWithCacheFactory {
  /**
   * Private so the factory is only used through its static method.
   */
  private DatabaseModule_ProvideFeedRepositoryWithCacheFactory() {
  }

  /**
   * A null result from the module throws NullPointerException here.
   */
  public static FeedRepositoryWithCache provideFeedRepositoryWithCache(ApiService apiService, PostDao postDao) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideFeedRepositoryWithCache(apiService, postDao));
  }
}
