/*
 * Builds DexViewModel instances from a DexRepository provider. Only the provider is stored; each
 * get call resolves it and passes the repository to newInstance, so instances share a repository
 * only if the provider returns the same one.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.DexRepository;

import javax.inject.Provider;

public final class DexViewModel_Factory implements Factory<DexViewModel> {
  private final Provider<DexRepository> repositoryProvider;

  public DexViewModel_Factory(Provider<DexRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DexViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static DexViewModel_Factory create(Provider<DexRepository> repositoryProvider) {
    return new DexViewModel_Factory(repositoryProvider);
  }

  public static DexViewModel newInstance(DexRepository repository) {
    return new DexViewModel(repository);
  }
}
