/*
 * Dagger factory for VehicleViewModel: the stored VehicleRepository provider is read on each
 * get(), and the repository goes to newInstance, which calls the constructor.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.VehicleRepository;

import javax.inject.Provider;

public final class VehicleViewModel_Factory implements Factory<VehicleViewModel> {
  private final Provider<VehicleRepository> repositoryProvider;

  public VehicleViewModel_Factory(Provider<VehicleRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VehicleViewModel get() {
    // Reading the provider here, not in the constructor, defers resolving the repository until a
    // view model is requested.
    return newInstance(repositoryProvider.get());
  }

  public static VehicleViewModel_Factory create(Provider<VehicleRepository> repositoryProvider) {
    return new VehicleViewModel_Factory(repositoryProvider);
  }

  public static VehicleViewModel newInstance(VehicleRepository repository) {
    return new VehicleViewModel(repository);
  }
}
