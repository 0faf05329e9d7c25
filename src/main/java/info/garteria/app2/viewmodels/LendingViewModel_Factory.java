/*
 * Builds LendingViewModel objects from a LendingRepository provider. Each get() resolves the
 * provider and constructs a fresh view model, and newInstance takes the repository directly.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.LendingRepository;

import javax.inject.Provider;

public final class LendingViewModel_Factory implements Factory<LendingViewModel> {
  private final Provider<LendingRepository> repositoryProvider;

  public LendingViewModel_Factory(Provider<LendingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LendingViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Equivalent to the public constructor; it only stores the provider.
   */
  public static LendingViewModel_Factory create(Provider<LendingRepository> repositoryProvider) {
    return new LendingViewModel_Factory(repositoryProvider);
  }

  public static LendingViewModel newInstance(LendingRepository repository) {
    return new LendingViewModel(repository);
  }
}
