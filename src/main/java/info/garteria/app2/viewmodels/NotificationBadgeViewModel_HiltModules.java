/*
 * Registers NotificationBadgeViewModel under its class key in two Dagger map multibindings: true
 * from KeyModule, and the view model as ViewModel from BindsModule.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotificationBadgeViewModel_HiltModules {
  private NotificationBadgeViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NotificationBadgeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body; Dagger fills this entry from the NotificationBadgeViewModel binding
     * and exposes it as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NotificationBadgeViewModel.class)
    public abstract ViewModel binds(NotificationBadgeViewModel vm);
  }
}
