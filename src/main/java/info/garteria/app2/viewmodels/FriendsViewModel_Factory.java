/*
 * Builds FriendsViewModel objects from one FriendsRepository provider. get() pulls a repository
 * from the provider on each call and constructs a new view model. newInstance does the same with a
 * repository passed in.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.FriendsRepository;

import javax.inject.Provider;

public final class FriendsViewModel_Factory implements Factory<FriendsViewModel> {
  private final Provider<FriendsRepository> friendsRepositoryProvider;

  public FriendsViewModel_Factory(Provider<FriendsRepository> friendsRepositoryProvider) {
    this.friendsRepositoryProvider = friendsRepositoryProvider;
  }

  @Override
  public FriendsViewModel get() {
    return newInstance(friendsRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor; the factory keeps the provider and builds nothing yet.
   */
  public static FriendsViewModel_Factory create(
      Provider<FriendsRepository> friendsRepositoryProvider) {
    return new FriendsViewModel_Factory(friendsRepositoryProvider);
  }

  public static FriendsViewModel newInstance(FriendsRepository friendsRepository) {
    return new FriendsViewModel(friendsRepository);
  }
}
