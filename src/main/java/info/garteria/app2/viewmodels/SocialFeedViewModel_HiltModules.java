/*
 * Hooks SocialFeedViewModel into Dagger's class-keyed maps: BindsModule adds the instance as a
 * ViewModel entry, and KeyModule adds a boolean entry under the same key.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SocialFeedViewModel_HiltModules {
  private SocialFeedViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SocialFeedViewModel.class)
    public abstract ViewModel binds(SocialFeedViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Constant true; the entry carries information only through its SocialFeedViewModel key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SocialFeedViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
