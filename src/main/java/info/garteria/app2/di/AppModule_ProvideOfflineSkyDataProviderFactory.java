/*
 * Provides the OfflineSkyDataProvider to the Dagger component; the AppModule singleton creates it
 * from an Android Context.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import android.content.Context;
import info.garteria.app2.ui.skyview.OfflineSkyDataProvider;

/**
 * Calls AppModule.provideOfflineSkyDataProvider for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideOfflineSkyDataProviderFactory {
  private AppModule_ProvideOfflineSkyDataProviderFactory() {
  }

  public static OfflineSkyDataProvider provideOfflineSkyDataProvider(Context context) {
    // checkNotNullFromProvides turns a null result into NullPointerException, so dependents never
    // see null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOfflineSkyDataProvider(context));
  }
}
