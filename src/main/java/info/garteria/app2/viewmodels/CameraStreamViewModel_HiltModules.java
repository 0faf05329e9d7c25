/*
 * Enters CameraStreamViewModel in Hilt's view model maps under its class key, through an abstract
 * binding to the instance and a provider of a constant true.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CameraStreamViewModel_HiltModules {
  private CameraStreamViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CameraStreamViewModel.class)
    public abstract ViewModel binds(CameraStreamViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned true becomes this class's value in the boolean map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CameraStreamViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
