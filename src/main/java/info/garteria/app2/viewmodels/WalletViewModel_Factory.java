/*
 * Produces WalletViewModel objects for Dagger from providers for the wallet and staking
 * repositories. create() stores both providers, and every get() draws one value from each, wallet
 * first, and passes them to newInstance, which calls the constructor.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.StakingRepository;
import info.garteria.app2.repository.WalletRepository;

import javax.inject.Provider;

public final class WalletViewModel_Factory implements Factory<WalletViewModel> {
  private final Provider<WalletRepository> repositoryProvider;

  private final Provider<StakingRepository> stakingRepositoryProvider;

  public WalletViewModel_Factory(Provider<WalletRepository> repositoryProvider,
      Provider<StakingRepository> stakingRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stakingRepositoryProvider = stakingRepositoryProvider;
  }

  @Override
  public WalletViewModel get() {
    // A failure from either provider propagates, and no view model is built.
    return newInstance(repositoryProvider.get(), stakingRepositoryProvider.get());
  }

  public static WalletViewModel_Factory create(Provider<WalletRepository> repositoryProvider,
      Provider<StakingRepository> stakingRepositoryProvider) {
    return new WalletViewModel_Factory(repositoryProvider, stakingRepositoryProvider);
  }

  /**
   * Static constructor path for callers that already hold both repositories.
   */
  public static WalletViewModel newInstance(WalletRepository repository,
      StakingRepository stakingRepository) {
    return new WalletViewModel(repository, stakingRepository);
  }
}
