/*
 * Supplies the Dagger component with a Gson instance from the AppModule singleton; it takes no
 * inputs.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import com.google.gson.Gson;

/**
 * Calls AppModule.provideGson for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideGsonFactory {
  private AppModule_ProvideGsonFactory() {
  }

  public static Gson provideGson() {
    // Throws NullPointerException on null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGson());
  }
}
