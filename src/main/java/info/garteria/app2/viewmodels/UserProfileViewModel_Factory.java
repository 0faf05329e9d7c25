/*
 * Creates UserProfileViewModel objects for Dagger. Three providers are kept, for the ApiService,
 * the followers repository and the SavedStateHandle. Each get() draws one value from every
 * provider in that order and forwards them to newInstance, which calls the constructor; create()
 * just stores the providers.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import info.garteria.app2.network.ApiService;
import info.garteria.app2.repository.FollowersRepository;

import javax.inject.Provider;

public final class UserProfileViewModel_Factory implements Factory<UserProfileViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<FollowersRepository> followersRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public UserProfileViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<FollowersRepository> followersRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.followersRepositoryProvider = followersRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public UserProfileViewModel get() {
    // If any provider throws here, the exception propagates before the view model is built.
    return newInstance(apiServiceProvider.get(), followersRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static UserProfileViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<FollowersRepository> followersRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new UserProfileViewModel_Factory(apiServiceProvider, followersRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Builds the view model from values the caller already has, bypassing the providers.
   */
  public static UserProfileViewModel newInstance(ApiService apiService,
      FollowersRepository followersRepository, SavedStateHandle savedStateHandle) {
    return new UserProfileViewModel(apiService, followersRepository, savedStateHandle);
  }
}
