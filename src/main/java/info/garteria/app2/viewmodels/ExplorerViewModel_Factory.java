/*
 * Builds ExplorerViewModel objects from a single ExplorerRepository provider. Each get() asks the
 * provider again and constructs a new view model, while newInstance takes the repository directly
 * and skips the provider.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.ExplorerRepository;

import javax.inject.Provider;

public final class ExplorerViewModel_Factory implements Factory<ExplorerViewModel> {
  private final Provider<ExplorerRepository> repositoryProvider;

  public ExplorerViewModel_Factory(Provider<ExplorerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ExplorerViewModel get() {
    // Whether view models share one repository depends on the provider's binding scope, not on
    // this class.
    return newInstance(repositoryProvider.get());
  }

  public static ExplorerViewModel_Factory create(
      Provider<ExplorerRepository> repositoryProvider) {
    return new ExplorerViewModel_Factory(repositoryProvider);
  }

  public static ExplorerViewModel newInstance(ExplorerRepository repository) {
    return new ExplorerViewModel(repository);
  }
}
