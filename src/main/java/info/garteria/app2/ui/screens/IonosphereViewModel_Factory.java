/*
 * Constructs IonosphereViewModel around a WeatherRepository. get() takes the repository from its
 * provider and passes it to newInstance, which calls the constructor. create wraps a provider in a
 * new factory.
 */
package info.garteria.app2.ui.screens;

import dagger.internal.Factory;

import info.garteria.app2.repository.WeatherRepository;

import javax.inject.Provider;

public final class IonosphereViewModel_Factory implements Factory<IonosphereViewModel> {
  private final Provider<WeatherRepository> repositoryProvider;

  public IonosphereViewModel_Factory(Provider<WeatherRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IonosphereViewModel get() {
    // Each call builds a separate view model around the repository the provider returns.
    return newInstance(repositoryProvider.get());
  }

  public static IonosphereViewModel_Factory create(Provider<WeatherRepository> repositoryProvider) {
    return new IonosphereViewModel_Factory(repositoryProvider);
  }

  public static IonosphereViewModel newInstance(WeatherRepository repository) {
    return new IonosphereViewModel(repository);
  }
}
