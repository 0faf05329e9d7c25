/*
 * Creates the UpdateManager for the Dagger component by passing an Android Context and an
 * ApiService to the AppModule singleton.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.ApiService;
import android.content.Context;
import info.garteria.app2.update.UpdateManager;

/**
 * Calls AppModule.provideUpdateManager for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideUpdateManagerFactory {
  private AppModule_ProvideUpdateManagerFactory() {
  }

  public static UpdateManager provideUpdateManager(Context context, ApiService apiService) {
    // A null UpdateManager fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUpdateManager(context, apiService));
  }
}
