/*
 * Gives the Dagger component a LendingApiService built by the AppModule singleton from the given
 * Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.LendingApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideLendingApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideLendingApiServiceFactory {
  /**
   * Private constructor; only the static method is used.
   */
  private AppModule_ProvideLendingApiServiceFactory() {
  }

  public static LendingApiService provideLendingApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLendingApiService(retrofit));
  }
}
