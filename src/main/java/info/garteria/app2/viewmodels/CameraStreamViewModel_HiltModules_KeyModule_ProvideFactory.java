/*
 * Factory of Boolean over KeyModule.provide. create returns a lazily initialised shared instance
 * from the holder class, so repeated calls yield the same object, and get returns the boxed
 * constant true.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class CameraStreamViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CameraStreamViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CameraStreamViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CameraStreamViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CameraStreamViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
