/*
 * Supplies the Dagger component with the YpitWifiManager built by AppModule from an Android
 * Context.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import android.content.Context;
import info.garteria.app2.util.YpitWifiManager;

/**
 * Calls AppModule.provideYpitWifiManager for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideYpitWifiManagerFactory {
  private AppModule_ProvideYpitWifiManagerFactory() {
  }

  public static YpitWifiManager provideYpitWifiManager(Context context) {
    // A null from the module throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideYpitWifiManager(context));
  }
}
