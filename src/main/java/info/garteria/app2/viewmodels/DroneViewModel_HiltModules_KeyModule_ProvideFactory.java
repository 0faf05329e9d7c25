/*
 * Hands out the constant true from the drone KeyModule as a boxed Boolean through Dagger's Factory
 * interface.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class DroneViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DroneViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DroneViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only when create() first reads INSTANCE, so one shared factory
   * is built lazily and without races.
   */
  private static final class InstanceHolder {
    private static final DroneViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DroneViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
