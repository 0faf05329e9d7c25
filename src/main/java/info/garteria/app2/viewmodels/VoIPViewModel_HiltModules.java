/*
 * Registers VoIPViewModel under its lazy class key in two Dagger maps: as a ViewModel through
 * BindsModule and as true through KeyModule.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VoIPViewModel_HiltModules {
  /**
   * Only holds the nested modules, so it cannot be instantiated.
   */
  private VoIPViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VoIPViewModel.class)
    public abstract ViewModel binds(VoIPViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VoIPViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
