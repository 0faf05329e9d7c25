/*
 * Creates SocialFeedViewModel objects for Dagger. The factory keeps three providers, for the
 * cached feed repository, the encrypted session manager and the SavedStateHandle. On every call,
 * get() asks each provider for a value and passes the three to newInstance, which runs the
 * constructor. create() only wraps the providers, so nothing is resolved until get().
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.repository.FeedRepositoryWithCache;

import javax.inject.Provider;

public final class SocialFeedViewModel_Factory implements Factory<SocialFeedViewModel> {
  private final Provider<FeedRepositoryWithCache> feedRepositoryProvider;

  private final Provider<EncryptedSessionManager> sessionManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SocialFeedViewModel_Factory(Provider<FeedRepositoryWithCache> feedRepositoryProvider,
      Provider<EncryptedSessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SocialFeedViewModel get() {
    // Providers are read in constructor order; whether repeated calls share one object depends on
    // each provider's scope.
    return newInstance(feedRepositoryProvider.get(), sessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static SocialFeedViewModel_Factory create(
      Provider<FeedRepositoryWithCache> feedRepositoryProvider,
      Provider<EncryptedSessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SocialFeedViewModel_Factory(feedRepositoryProvider, sessionManagerProvider, savedStateHandleProvider);
  }

  /**
   * Builds the view model from values already in hand, skipping the providers.
   */
  public static SocialFeedViewModel newInstance(FeedRepositoryWithCache feedRepository,
      EncryptedSessionManager sessionManager, SavedStateHandle savedStateHandle) {
    return new SocialFeedViewModel(feedRepository, sessionManager, savedStateHandle);
  }
}
