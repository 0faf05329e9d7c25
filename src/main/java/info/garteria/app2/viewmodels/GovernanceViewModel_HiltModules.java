/*
 * Adds GovernanceViewModel to two class-keyed maps. BindsModule supplies the instance as a
 * ViewModel, and KeyModule supplies a true marker.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GovernanceViewModel_HiltModules {
  private GovernanceViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding: Dagger forwards GovernanceViewModel's existing injection as the ViewModel
     * map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GovernanceViewModel.class)
    public abstract ViewModel binds(GovernanceViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GovernanceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
