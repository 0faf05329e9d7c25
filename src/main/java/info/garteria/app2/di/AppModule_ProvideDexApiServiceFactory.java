/*
 * Supplies a DexApiService built by the AppModule singleton from the given Retrofit instance to
 * the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.DexApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideDexApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideDexApiServiceFactory {
  /**
   * Private constructor; only the static method is meant to be called.
   */
  private AppModule_ProvideDexApiServiceFactory() {
  }

  public static DexApiService provideDexApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDexApiService(retrofit));
  }
}
