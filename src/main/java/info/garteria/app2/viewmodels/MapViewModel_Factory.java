/*
 * Creates MapViewModel from four dependencies: a map repository, a location manager, a navigation
 * TTS service and a location-sharing repository, each reached through its own Provider. The
 * constructor only stores the providers. get() resolves all four at call time and passes them to
 * newInstance, which can also build the view model directly without providers.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.LocationSharingRepository;
import info.garteria.app2.repository.MapRepository;
import info.garteria.app2.service.NavigationTtsService;
import info.garteria.app2.util.LocationManager;

import javax.inject.Provider;

public final class MapViewModel_Factory implements Factory<MapViewModel> {
  /**
   * Providers are held rather than instances, so no dependency is resolved until get() runs.
   */
  private final Provider<MapRepository> mapRepositoryProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<NavigationTtsService> ttsServiceProvider;

  private final Provider<LocationSharingRepository> locationSharingRepositoryProvider;

  public MapViewModel_Factory(Provider<MapRepository> mapRepositoryProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<NavigationTtsService> ttsServiceProvider,
      Provider<LocationSharingRepository> locationSharingRepositoryProvider) {
    this.mapRepositoryProvider = mapRepositoryProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.ttsServiceProvider = ttsServiceProvider;
    this.locationSharingRepositoryProvider = locationSharingRepositoryProvider;
  }

  @Override
  public MapViewModel get() {
    // Providers are called in constructor-parameter order on each call. A new MapViewModel results
    // every time, while whether the four dependencies are shared depends on each provider's scope.
    // If any provider throws, no view model is built.
    return newInstance(mapRepositoryProvider.get(), locationManagerProvider.get(), ttsServiceProvider.get(), locationSharingRepositoryProvider.get());
  }

  public static MapViewModel_Factory create(Provider<MapRepository> mapRepositoryProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<NavigationTtsService> ttsServiceProvider,
      Provider<LocationSharingRepository> locationSharingRepositoryProvider) {
    // Static entry point equivalent to the constructor, taking the providers in the same order.
    return new MapViewModel_Factory(mapRepositoryProvider, locationManagerProvider, ttsServiceProvider, locationSharingRepositoryProvider);
  }

  public static MapViewModel newInstance(MapRepository mapRepository,
      LocationManager locationManager, NavigationTtsService ttsService,
      LocationSharingRepository locationSharingRepository) {
    return new MapViewModel(mapRepository, locationManager, ttsService, locationSharingRepository);
  }
}
