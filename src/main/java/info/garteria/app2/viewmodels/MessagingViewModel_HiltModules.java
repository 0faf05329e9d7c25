/*
 * Maps the MessagingViewModel class key in two Dagger multibindings: KeyModule to true, and
 * BindsModule to the injected view model upcast to ViewModel.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MessagingViewModel_HiltModules {
  private MessagingViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MessagingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding that Dagger satisfies with the MessagingViewModel it already knows how to
     * build.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MessagingViewModel.class)
    public abstract ViewModel binds(MessagingViewModel vm);
  }
}
