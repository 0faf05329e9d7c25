/*
 * Builds FirmamentViewModel objects from a FirmamentRepository provider and an
 * OfflineSkyDataProvider provider. The fields hold Provider wrappers rather than resolved objects,
 * so get() resolves both dependencies afresh on every call. It passes them to the constructor in
 * field order. The public constructor and create() build identical factories.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.FirmamentRepository;
import info.garteria.app2.ui.skyview.OfflineSkyDataProvider;

import javax.inject.Provider;

public final class FirmamentViewModel_Factory implements Factory<FirmamentViewModel> {
  private final Provider<FirmamentRepository> firmamentRepositoryProvider;

  /**
   * Despite its name, this field is a Provider wrapping an OfflineSkyDataProvider, and it is
   * unwrapped once per get().
   */
  private final Provider<OfflineSkyDataProvider> offlineSkyProvider;

  public FirmamentViewModel_Factory(Provider<FirmamentRepository> firmamentRepositoryProvider,
      Provider<OfflineSkyDataProvider> offlineSkyProvider) {
    this.firmamentRepositoryProvider = firmamentRepositoryProvider;
    this.offlineSkyProvider = offlineSkyProvider;
  }

  @Override
  public FirmamentViewModel get() {
    return newInstance(firmamentRepositoryProvider.get(), offlineSkyProvider.get());
  }

  public static FirmamentViewModel_Factory create(
      Provider<FirmamentRepository> firmamentRepositoryProvider,
      Provider<OfflineSkyDataProvider> offlineSkyProvider) {
    return new FirmamentViewModel_Factory(firmamentRepositoryProvider, offlineSkyProvider);
  }

  /**
   * Bypasses both providers, so the caller must supply ready instances in repository-then-sky
   * order.
   */
  public static FirmamentViewModel newInstance(FirmamentRepository firmamentRepository,
      OfflineSkyDataProvider offlineSkyProvider) {
    return new FirmamentViewModel(firmamentRepository, offlineSkyProvider);
  }
}
