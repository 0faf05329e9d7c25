/*
 * Supplies NotificationBadgeViewModel to Dagger. get() resolves a NotificationRepository from the
 * stored provider and passes it to newInstance, which calls the constructor.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.NotificationRepository;

import javax.inject.Provider;

public final class NotificationBadgeViewModel_Factory implements Factory<NotificationBadgeViewModel> {
  private final Provider<NotificationRepository> repositoryProvider;

  public NotificationBadgeViewModel_Factory(
      Provider<NotificationRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NotificationBadgeViewModel get() {
    // The repository is requested on each call and a new view model is built every time. Sharing
    // of the repository is left to the provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static NotificationBadgeViewModel_Factory create(
      Provider<NotificationRepository> repositoryProvider) {
    return new NotificationBadgeViewModel_Factory(repositoryProvider);
  }

  public static NotificationBadgeViewModel newInstance(NotificationRepository repository) {
    return new NotificationBadgeViewModel(repository);
  }
}
