/*
 * Registers IonosphereViewModel in two maps keyed by its class. BindsModule maps the class to the
 * view model itself, typed as ViewModel. KeyModule maps the same class key to the value true.
 */
package info.garteria.app2.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IonosphereViewModel_HiltModules {
  private IonosphereViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(IonosphereViewModel.class)
    public abstract ViewModel binds(IonosphereViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(IonosphereViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
