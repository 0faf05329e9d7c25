/*
 * Builds DroneViewModel objects from two injected providers, one for DroneRepository and one for
 * WebSocketManager. The factory keeps only the providers, not their values, so each get() call
 * asks both providers again and constructs a brand-new view model. newInstance does the same
 * construction but takes the two dependencies directly.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.network.WebSocketManager;
import info.garteria.app2.repository.DroneRepository;

import javax.inject.Provider;

public final class DroneViewModel_Factory implements Factory<DroneViewModel> {
  private final Provider<DroneRepository> repositoryProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  public DroneViewModel_Factory(Provider<DroneRepository> repositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
  }

  @Override
  public DroneViewModel get() {
    // The repository is fetched before the socket manager, which matches the constructor's
    // parameter order.
    return newInstance(repositoryProvider.get(), webSocketManagerProvider.get());
  }

  public static DroneViewModel_Factory create(Provider<DroneRepository> repositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider) {
    return new DroneViewModel_Factory(repositoryProvider, webSocketManagerProvider);
  }

  public static DroneViewModel newInstance(DroneRepository repository,
      WebSocketManager webSocketManager) {
    return new DroneViewModel(repository, webSocketManager);
  }
}
