/*
 * Supplies the flag from RadioViewModel's key module to Dagger: get() and the static provide()
 * both delegate to KeyModule.provide, so the value is always true.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class RadioViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RadioViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RadioViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the single shared factory. The JVM creates it on the first create() call, and because
   * the factory has no state, one instance serves every caller.
   */
  private static final class InstanceHolder {
    private static final RadioViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RadioViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
