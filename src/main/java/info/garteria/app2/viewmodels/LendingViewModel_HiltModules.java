/*
 * Registers LendingViewModel in two class-keyed maps. One binds it as a ViewModel, and the other
 * pairs the class with true.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LendingViewModel_HiltModules {
  private LendingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LendingViewModel.class)
    public abstract ViewModel binds(LendingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LendingViewModel.class)
    public static boolean provide() {
      // Every entry holds the same true value, so only the class key sets this entry apart.
      return true;
    }
  }
}
