/*
 * Registers AgentViewModel in Hilt's view model maps, keyed lazily by its class.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AgentViewModel_HiltModules {
  private AgentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract, so Dagger maps the class key straight to the existing AgentViewModel binding
     * instead of calling a body.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AgentViewModel.class)
    public abstract ViewModel binds(AgentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds a constant true under the same key to a separate map of booleans.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AgentViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
