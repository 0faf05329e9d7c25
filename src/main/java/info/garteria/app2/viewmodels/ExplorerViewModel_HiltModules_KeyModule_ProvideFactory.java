/*
 * Wraps the explorer KeyModule's constant true in a Factory<Boolean> that keeps no state.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class ExplorerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExplorerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExplorerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This lazy holder gives create() a single instance that is built the first time create() runs.
   */
  private static final class InstanceHolder {
    private static final ExplorerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExplorerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
