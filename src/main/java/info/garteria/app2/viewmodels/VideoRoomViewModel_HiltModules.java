/*
 * Lists VideoRoomViewModel in two Dagger maps keyed lazily by its class, once as a bound ViewModel
 * and once with a constant true value.
 */
package info.garteria.app2.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VideoRoomViewModel_HiltModules {
  private VideoRoomViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body needed: Dagger reuses the VideoRoomViewModel binding and stores it as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(VideoRoomViewModel.class)
    public abstract ViewModel binds(VideoRoomViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VideoRoomViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
