/*
 * Creates BankingViewModel objects from a BankingRepository provider. The provider is stored once;
 * get resolves it on every call and passes the repository to newInstance, which can also be called
 * directly when a repository is already at hand.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.BankingRepository;

import javax.inject.Provider;

public final class BankingViewModel_Factory implements Factory<BankingViewModel> {
  private final Provider<BankingRepository> repositoryProvider;

  public BankingViewModel_Factory(Provider<BankingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BankingViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static BankingViewModel_Factory create(Provider<BankingRepository> repositoryProvider) {
    return new BankingViewModel_Factory(repositoryProvider);
  }

  public static BankingViewModel newInstance(BankingRepository repository) {
    return new BankingViewModel(repository);
  }
}
