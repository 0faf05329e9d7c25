/*
 * Contributes FirmamentViewModel under its class key twice. It is bound as a ViewModel in one map
 * and marked true in another.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FirmamentViewModel_HiltModules {
  private FirmamentViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body: the entry reuses FirmamentViewModel's own injection as the ViewModel
     * value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FirmamentViewModel.class)
    public abstract ViewModel binds(FirmamentViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FirmamentViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
