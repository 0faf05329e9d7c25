/*
 * Hands Dagger the key flag for TvPlayerViewModel; both get() and provide() end in
 * KeyModule.provide and yield true.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class TvPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TvPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TvPlayerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: loading this class on the first create() builds the one stateless instance that
   * every caller then shares.
   */
  private static final class InstanceHolder {
    private static final TvPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TvPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
