/*
 * Wraps KeyModule.provide in a Dagger Factory of Boolean. create returns a single shared instance
 * from a holder class initialised on first use, and get returns the boxed constant true.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class BankingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BankingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BankingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final BankingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BankingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
