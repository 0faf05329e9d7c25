/*
 * Contributes HomeBoardViewModel under its class key to two maps. It is bound as a ViewModel in
 * one and marked with true in the other.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HomeBoardViewModel_HiltModules {
  private HomeBoardViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body: the map value is HomeBoardViewModel's own injection, typed as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HomeBoardViewModel.class)
    public abstract ViewModel binds(HomeBoardViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HomeBoardViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
