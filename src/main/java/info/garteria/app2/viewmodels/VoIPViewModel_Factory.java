/*
 * Creates VoIPViewModel objects for Dagger from two providers, one for the VoIP repository and one
 * for the friends repository. Each get() reads both in that order and passes them to newInstance,
 * which calls the constructor. create() only wraps the providers, so neither is resolved until
 * get().
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.FriendsRepository;
import info.garteria.app2.repository.VoIPRepository;

import javax.inject.Provider;

public final class VoIPViewModel_Factory implements Factory<VoIPViewModel> {
  private final Provider<VoIPRepository> repositoryProvider;

  private final Provider<FriendsRepository> friendsRepositoryProvider;

  public VoIPViewModel_Factory(Provider<VoIPRepository> repositoryProvider,
      Provider<FriendsRepository> friendsRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.friendsRepositoryProvider = friendsRepositoryProvider;
  }

  @Override
  public VoIPViewModel get() {
    return newInstance(repositoryProvider.get(), friendsRepositoryProvider.get());
  }

  public static VoIPViewModel_Factory create(Provider<VoIPRepository> repositoryProvider,
      Provider<FriendsRepository> friendsRepositoryProvider) {
    return new VoIPViewModel_Factory(repositoryProvider, friendsRepositoryProvider);
  }

  /**
   * Constructs directly from existing repositories, skipping the providers.
   */
  public static VoIPViewModel newInstance(VoIPRepository repository,
      FriendsRepository friendsRepository) {
    return new VoIPViewModel(repository, friendsRepository);
  }
}
