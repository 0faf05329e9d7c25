/*
 * Contributes ExplorerViewModel to two class-keyed maps. BindsModule maps it to the ViewModel
 * type, and KeyModule maps the same class to true.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ExplorerViewModel_HiltModules {
  /**
   * Private constructors keep the holder and both modules from being instantiated. Only their
   * annotations and their abstract or static methods are used.
   */
  private ExplorerViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ExplorerViewModel.class)
    public abstract ViewModel binds(ExplorerViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ExplorerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
