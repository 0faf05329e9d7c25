/*
 * Gives Dagger the true flag for the VoIPViewModel key by delegating get() and provide() to
 * KeyModule.provide.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class VoIPViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VoIPViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VoIPViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazily built single instance, created when create() first loads this holder class.
   */
  private static final class InstanceHolder {
    private static final VoIPViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VoIPViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
