/*
 * Supplies MerchantViewModel to Dagger. get() resolves a MerchantRepository from the stored
 * provider and constructs the view model through newInstance.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.MerchantRepository;

import javax.inject.Provider;

public final class MerchantViewModel_Factory implements Factory<MerchantViewModel> {
  private final Provider<MerchantRepository> repositoryProvider;

  public MerchantViewModel_Factory(Provider<MerchantRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MerchantViewModel get() {
    // The repository is fetched anew on each call, so a second get() builds a second view model.
    return newInstance(repositoryProvider.get());
  }

  public static MerchantViewModel_Factory create(
      Provider<MerchantRepository> repositoryProvider) {
    return new MerchantViewModel_Factory(repositoryProvider);
  }

  public static MerchantViewModel newInstance(MerchantRepository repository) {
    return new MerchantViewModel(repository);
  }
}
