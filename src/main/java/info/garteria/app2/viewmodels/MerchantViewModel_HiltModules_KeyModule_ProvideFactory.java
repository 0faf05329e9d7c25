/*
 * Serves the constant from MerchantViewModel_HiltModules.KeyModule as a Factory<Boolean>, using
 * one shared instance.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class MerchantViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MerchantViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder idiom defers creating INSTANCE until this first call and returns that same object
    // afterwards.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MerchantViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MerchantViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MerchantViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
