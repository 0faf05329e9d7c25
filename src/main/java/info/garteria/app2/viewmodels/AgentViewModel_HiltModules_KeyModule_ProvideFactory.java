/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. create always returns one shared
 * instance, built lazily by the holder class on first access, and get boxes the constant true
 * returned by provide.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class AgentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AgentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AgentViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AgentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AgentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
