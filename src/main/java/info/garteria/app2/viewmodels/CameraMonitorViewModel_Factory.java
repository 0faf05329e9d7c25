/*
 * Builds CameraMonitorViewModel instances from a CameraRepository provider. The provider is kept
 * from construction, and each get call resolves it again before handing the repository to
 * newInstance, so repository sharing depends on how the provider is scoped.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.CameraRepository;

import javax.inject.Provider;

public final class CameraMonitorViewModel_Factory implements Factory<CameraMonitorViewModel> {
  private final Provider<CameraRepository> repositoryProvider;

  public CameraMonitorViewModel_Factory(Provider<CameraRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CameraMonitorViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static CameraMonitorViewModel_Factory create(
      Provider<CameraRepository> repositoryProvider) {
    return new CameraMonitorViewModel_Factory(repositoryProvider);
  }

  public static CameraMonitorViewModel newInstance(CameraRepository repository) {
    return new CameraMonitorViewModel(repository);
  }
}
