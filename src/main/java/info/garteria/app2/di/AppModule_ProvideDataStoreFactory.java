/*
 * Provides the preferences DataStore to the Dagger component; the AppModule singleton creates it
 * from an Android Context.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

/**
 * Calls AppModule.provideDataStore for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideDataStoreFactory {
  private AppModule_ProvideDataStoreFactory() {
  }

  public static DataStore<Preferences> provideDataStore(Context context) {
    // A null DataStore from AppModule raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDataStore(context));
  }
}
