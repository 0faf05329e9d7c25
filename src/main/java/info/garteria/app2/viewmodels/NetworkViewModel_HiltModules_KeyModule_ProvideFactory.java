/*
 * Presents NetworkViewModel_HiltModules.KeyModule's constant through a Factory<Boolean> held as a
 * single lazily built instance.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class NetworkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NetworkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // INSTANCE lives in a nested holder, so it is created on the first call here and shared by all
    // later calls.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NetworkViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final NetworkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NetworkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
