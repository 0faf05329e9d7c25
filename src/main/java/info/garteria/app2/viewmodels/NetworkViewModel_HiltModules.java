/*
 * Enters NetworkViewModel under its class key into two Dagger maps: one with a constant true, the
 * other with the view model typed as ViewModel.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NetworkViewModel_HiltModules {
  private NetworkViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NetworkViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * No implementation is written, because Dagger backs this entry with the NetworkViewModel
     * binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NetworkViewModel.class)
    public abstract ViewModel binds(NetworkViewModel vm);
  }
}
