/*
 * Builds GovernanceViewModel objects from a GovernanceRepository provider. Every get() call
 * resolves the provider again and returns a newly constructed view model, and newInstance lets a
 * caller pass the repository directly.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.GovernanceRepository;

import javax.inject.Provider;

public final class GovernanceViewModel_Factory implements Factory<GovernanceViewModel> {
  private final Provider<GovernanceRepository> repositoryProvider;

  public GovernanceViewModel_Factory(Provider<GovernanceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GovernanceViewModel get() {
    // No instance is cached here; two get() calls yield two distinct view models.
    return newInstance(repositoryProvider.get());
  }

  public static GovernanceViewModel_Factory create(
      Provider<GovernanceRepository> repositoryProvider) {
    return new GovernanceViewModel_Factory(repositoryProvider);
  }

  public static GovernanceViewModel newInstance(GovernanceRepository repository) {
    return new GovernanceViewModel(repository);
  }
}
