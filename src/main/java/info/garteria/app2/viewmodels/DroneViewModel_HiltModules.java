/*
 * Registers DroneViewModel through two map contributions keyed by its class. BindsModule exposes
 * the injected instance as a ViewModel, and KeyModule adds a constant true marker under the same
 * key.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DroneViewModel_HiltModules {
  private DroneViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DroneViewModel.class)
    public abstract ViewModel binds(DroneViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DroneViewModel.class)
    public static boolean provide() {
      // Every entry holds the same true value, so entries differ only by their class key.
      return true;
    }
  }
}
