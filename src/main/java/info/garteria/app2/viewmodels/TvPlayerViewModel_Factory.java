/*
 * Dagger factory for TvPlayerViewModel with one dependency: it holds a LiveTvRepository provider,
 * and each get() fetches the repository and passes it to newInstance, which calls the constructor.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.LiveTvRepository;

import javax.inject.Provider;

public final class TvPlayerViewModel_Factory implements Factory<TvPlayerViewModel> {
  private final Provider<LiveTvRepository> repositoryProvider;

  public TvPlayerViewModel_Factory(Provider<LiveTvRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TvPlayerViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Stores the provider without calling it; the repository is fetched only in get().
   */
  public static TvPlayerViewModel_Factory create(Provider<LiveTvRepository> repositoryProvider) {
    return new TvPlayerViewModel_Factory(repositoryProvider);
  }

  public static TvPlayerViewModel newInstance(LiveTvRepository repository) {
    return new TvPlayerViewModel(repository);
  }
}
