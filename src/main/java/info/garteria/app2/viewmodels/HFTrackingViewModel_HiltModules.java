/*
 * Registers HFTrackingViewModel twice under its class key. It is bound as a ViewModel in one map
 * and given a true marker in the other.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HFTrackingViewModel_HiltModules {
  private HFTrackingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HFTrackingViewModel.class)
    public abstract ViewModel binds(HFTrackingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HFTrackingViewModel.class)
    public static boolean provide() {
      // A constant true is the only value, so this entry carries nothing beyond its class key.
      return true;
    }
  }
}
