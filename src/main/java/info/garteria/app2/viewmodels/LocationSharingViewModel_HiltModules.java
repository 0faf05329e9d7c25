/*
 * Places two entries under the LocationSharingViewModel class key in Dagger map multibindings: a
 * constant true from KeyModule and, from BindsModule, the view model exposed as ViewModel.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LocationSharingViewModel_HiltModules {
  private LocationSharingViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LocationSharingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Needs no body, because Dagger reuses the LocationSharingViewModel binding and upcasts it to
     * ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LocationSharingViewModel.class)
    public abstract ViewModel binds(LocationSharingViewModel vm);
  }
}
