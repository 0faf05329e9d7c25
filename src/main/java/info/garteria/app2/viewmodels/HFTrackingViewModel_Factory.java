/*
 * Builds HFTrackingViewModel objects from two providers, an HFTrackingRepository and a
 * WebSocketManager. The factory stores only the providers, so each get() fetches both again and
 * constructs a new view model. Static create() and newInstance mirror the constructor and the
 * get() path for callers that hold providers or ready instances.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.network.WebSocketManager;
import info.garteria.app2.repository.HFTrackingRepository;

import javax.inject.Provider;

public final class HFTrackingViewModel_Factory implements Factory<HFTrackingViewModel> {
  private final Provider<HFTrackingRepository> repositoryProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  public HFTrackingViewModel_Factory(Provider<HFTrackingRepository> repositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
  }

  @Override
  public HFTrackingViewModel get() {
    // The repository is resolved before the socket manager, in the order the constructor expects.
    return newInstance(repositoryProvider.get(), webSocketManagerProvider.get());
  }

  public static HFTrackingViewModel_Factory create(
      Provider<HFTrackingRepository> repositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider) {
    return new HFTrackingViewModel_Factory(repositoryProvider, webSocketManagerProvider);
  }

  /**
   * Skips both providers; the caller must pass already-built dependencies.
   */
  public static HFTrackingViewModel newInstance(HFTrackingRepository repository,
      WebSocketManager webSocketManager) {
    return new HFTrackingViewModel(repository, webSocketManager);
  }
}
