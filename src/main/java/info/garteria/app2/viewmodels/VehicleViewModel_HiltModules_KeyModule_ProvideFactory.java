/*
 * Serves the key flag for VehicleViewModel to Dagger; get() boxes the boolean from provide(),
 * which returns KeyModule's constant true.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class VehicleViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VehicleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VehicleViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * One instance, built lazily when create() first touches this holder; sharing it works because
   * the factory keeps no fields.
   */
  private static final class InstanceHolder {
    private static final VehicleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VehicleViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
