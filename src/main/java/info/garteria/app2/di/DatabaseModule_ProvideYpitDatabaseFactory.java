/*
 * Supplies the Dagger component with the YpitDatabase that DatabaseModule builds from an Android
 * Context.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import android.content.Context;
import info.garteria.app2.data.local.YpitDatabase;

/**
 * Calls DatabaseModule.provideYpitDatabase for the Dagger component.
 */
@DaggerGenerated
public final class DatabaseModule_ProvideYpitDatabaseFactory {
  private DatabaseModule_ProvideYpitDatabaseFactory() {
  }

  public static YpitDatabase provideYpitDatabase(Context context) {
    // A null database from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideYpitDatabase(context));
  }
}
