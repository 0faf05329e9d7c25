/*
 * Builds LiveTvViewModel objects from a LiveTvRepository provider. get() asks the provider on each
 * call and returns a new view model, while newInstance builds one from a repository the caller
 * already has.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.LiveTvRepository;

import javax.inject.Provider;

public final class LiveTvViewModel_Factory implements Factory<LiveTvViewModel> {
  private final Provider<LiveTvRepository> repositoryProvider;

  public LiveTvViewModel_Factory(Provider<LiveTvRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiveTvViewModel get() {
    // Nothing is cached, so repeated get() calls each produce a separate view model.
    return newInstance(repositoryProvider.get());
  }

  public static LiveTvViewModel_Factory create(Provider<LiveTvRepository> repositoryProvider) {
    return new LiveTvViewModel_Factory(repositoryProvider);
  }

  public static LiveTvViewModel newInstance(LiveTvRepository repository) {
    return new LiveTvViewModel(repository);
  }
}
