/*
 * Exposes the KeyModule constant as a Dagger Factory<Boolean>, shared as one lazily created
 * instance.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class LocationSharingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LocationSharingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialised on the first call, so INSTANCE is built once under the JVM's
    // class-initialisation guarantee and reused afterwards.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LocationSharingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LocationSharingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LocationSharingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
