/*
 * Contributes MerchantViewModel under one class key to two Dagger maps: a constant true from
 * KeyModule and the view model as ViewModel from BindsModule.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MerchantViewModel_HiltModules {
  private MerchantViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MerchantViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger implements this abstract binding by reusing the MerchantViewModel binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MerchantViewModel.class)
    public abstract ViewModel binds(MerchantViewModel vm);
  }
}
