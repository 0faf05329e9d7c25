/*
 * Puts VehicleViewModel into two class-keyed Dagger maps: BindsModule supplies the view model as a
 * ViewModel, and KeyModule supplies true for the same key.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VehicleViewModel_HiltModules {
  private VehicleViewModel_HiltModules() {
  }

  /**
   * Marked as a Dagger module so a component can include this binding; the class is abstract
   * because its one method has no body.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VehicleViewModel.class)
    public abstract ViewModel binds(VehicleViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VehicleViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
