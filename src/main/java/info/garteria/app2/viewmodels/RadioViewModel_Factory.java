/*
 * Constructs RadioViewModel for Dagger. get() takes a RadioRepository from the stored provider and
 * passes it to newInstance.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.RadioRepository;

import javax.inject.Provider;

public final class RadioViewModel_Factory implements Factory<RadioViewModel> {
  private final Provider<RadioRepository> repositoryProvider;

  public RadioViewModel_Factory(Provider<RadioRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RadioViewModel get() {
    // The provider is called each time, so every get() returns a separate RadioViewModel instance.
    return newInstance(repositoryProvider.get());
  }

  public static RadioViewModel_Factory create(Provider<RadioRepository> repositoryProvider) {
    return new RadioViewModel_Factory(repositoryProvider);
  }

  public static RadioViewModel newInstance(RadioRepository repository) {
    return new RadioViewModel(repository);
  }
}
