/*
 * Supplies a ScriptsApiService built by the AppModule singleton from the given Retrofit instance
 * to the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import info.garteria.app2.network.ScriptsApiService;

/**
 * Calls AppModule.provideScriptsApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideScriptsApiServiceFactory {
  /**
   * Private constructor; the class is used only statically.
   */
  private AppModule_ProvideScriptsApiServiceFactory() {
  }

  public static ScriptsApiService provideScriptsApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideScriptsApiService(retrofit));
  }
}
