/*
 * Produces UpdateViewModel for Dagger from a single UpdateManager provider: create() wraps the
 * provider, and get() reads it once per call and hands the result to newInstance.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.update.UpdateManager;

import javax.inject.Provider;

public final class UpdateViewModel_Factory implements Factory<UpdateViewModel> {
  private final Provider<UpdateManager> updateManagerProvider;

  public UpdateViewModel_Factory(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  @Override
  public UpdateViewModel get() {
    return newInstance(updateManagerProvider.get());
  }

  public static UpdateViewModel_Factory create(Provider<UpdateManager> updateManagerProvider) {
    return new UpdateViewModel_Factory(updateManagerProvider);
  }

  /**
   * Direct construction path that takes an UpdateManager the caller already holds.
   */
  public static UpdateViewModel newInstance(UpdateManager updateManager) {
    return new UpdateViewModel(updateManager);
  }
}
