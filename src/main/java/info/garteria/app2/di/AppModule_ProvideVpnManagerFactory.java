/*
 * Supplies the Dagger component with the VpnManager that AppModule builds from an Android Context.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import android.content.Context;
import info.garteria.app2.util.VpnManager;

/**
 * Calls AppModule.provideVpnManager for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideVpnManagerFactory {
  private AppModule_ProvideVpnManagerFactory() {
  }

  public static VpnManager provideVpnManager(Context context) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideVpnManager(context));
  }
}
