/*
 * Builds HomeBoardViewModel objects from three providers: HomeRepository, EncryptedSessionManager
 * and SavedStateHandle. Each get() call resolves all three providers again, in that fixed order,
 * and passes the results to a new view model. The factory itself keeps no resolved values.
 * newInstance accepts the three objects directly for callers that already have them.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.repository.HomeRepository;

import javax.inject.Provider;

public final class HomeBoardViewModel_Factory implements Factory<HomeBoardViewModel> {
  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<EncryptedSessionManager> sessionManagerProvider;

  /**
   * Supplies the SavedStateHandle that becomes the view model's third constructor argument.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public HomeBoardViewModel_Factory(Provider<HomeRepository> homeRepositoryProvider,
      Provider<EncryptedSessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public HomeBoardViewModel get() {
    // Argument order must stay repository, session manager, state handle; the constructor takes
    // them positionally.
    return newInstance(homeRepositoryProvider.get(), sessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static HomeBoardViewModel_Factory create(Provider<HomeRepository> homeRepositoryProvider,
      Provider<EncryptedSessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new HomeBoardViewModel_Factory(homeRepositoryProvider, sessionManagerProvider, savedStateHandleProvider);
  }

  /**
   * Bypasses all three providers, so no lookup happens and the caller owns where each object comes
   * from.
   */
  public static HomeBoardViewModel newInstance(HomeRepository homeRepository,
      EncryptedSessionManager sessionManager, SavedStateHandle savedStateHandle) {
    return new HomeBoardViewModel(homeRepository, sessionManager, savedStateHandle);
  }
}
