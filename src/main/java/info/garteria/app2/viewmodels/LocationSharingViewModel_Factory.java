/*
 * Builds LocationSharingViewModel for Dagger. get() pulls a LocationSharingRepository from the
 * stored provider and hands it to newInstance, which calls the constructor directly.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.LocationSharingRepository;

import javax.inject.Provider;

public final class LocationSharingViewModel_Factory implements Factory<LocationSharingViewModel> {
  private final Provider<LocationSharingRepository> repositoryProvider;

  public LocationSharingViewModel_Factory(Provider<LocationSharingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LocationSharingViewModel get() {
    // The provider is queried on every call, so each get() yields a new view model. Whether the
    // repository is shared depends on that provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static LocationSharingViewModel_Factory create(
      Provider<LocationSharingRepository> repositoryProvider) {
    return new LocationSharingViewModel_Factory(repositoryProvider);
  }

  public static LocationSharingViewModel newInstance(LocationSharingRepository repository) {
    return new LocationSharingViewModel(repository);
  }
}
