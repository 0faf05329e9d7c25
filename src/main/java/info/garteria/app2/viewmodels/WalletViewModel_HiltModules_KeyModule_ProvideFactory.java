/*
 * Supplies the Boolean that WalletViewModel_HiltModules.KeyModule.provide() returns through one
 * shared factory, whose get() boxes that value for Dagger's Factory interface.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class WalletViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WalletViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WalletViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder builds INSTANCE only when create() first touches it, so setup runs once under the
   * JVM's thread-safe class initialization.
   */
  private static final class InstanceHolder {
    private static final WalletViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WalletViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
