/*
 * Binds UserProfileViewModel into Dagger's ViewModel map and maps the same lazy class key to true,
 * using one module of each kind.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UserProfileViewModel_HiltModules {
  private UserProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(UserProfileViewModel.class)
    public abstract ViewModel binds(UserProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a fixed true; only the UserProfileViewModel key attached to this entry carries
     * information.
     */
    @Provides
    @IntoMap
    @LazyClassKey(UserProfileViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
