/*
 * Supplies the true value from KeyModule.provide as a Boolean through the Factory interface.
 * create returns the single instance held by InstanceHolder, which the JVM initializes on first
 * access to that nested class.
 */
package info.garteria.app2.ui.screens;

import dagger.internal.Factory;

public final class IonosphereViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static IonosphereViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return IonosphereViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final IonosphereViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IonosphereViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
