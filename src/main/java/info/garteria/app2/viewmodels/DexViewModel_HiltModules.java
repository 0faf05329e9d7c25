/*
 * Places DexViewModel in Hilt's view model maps keyed by its class. BindsModule maps the key to
 * the injected instance, and KeyModule maps it to a constant true.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DexViewModel_HiltModules {
  private DexViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DexViewModel.class)
    public abstract ViewModel binds(DexViewModel vm);
  }

  /**
   * Has only a private constructor, since its single method is static.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DexViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
