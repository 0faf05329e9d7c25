/*
 * Exposes KeyModule.provide as a Factory of Boolean. create returns one shared instance held by a
 * lazily initialised holder class, and get returns the boxed constant true.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class DexViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DexViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DexViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final DexViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DexViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
