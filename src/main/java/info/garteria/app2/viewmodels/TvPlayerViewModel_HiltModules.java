/*
 * Enters TvPlayerViewModel into Dagger multibinding maps under a lazy class key, once as a
 * ViewModel value through @Binds and once as a true flag through a static @Provides.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TvPlayerViewModel_HiltModules {
  private TvPlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body: Dagger supplies the binding, and no code runs here.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TvPlayerViewModel.class)
    public abstract ViewModel binds(TvPlayerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TvPlayerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
