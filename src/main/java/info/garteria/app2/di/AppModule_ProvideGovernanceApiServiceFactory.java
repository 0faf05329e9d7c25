/*
 * Provides a GovernanceApiService to the Dagger component, built by the AppModule singleton from
 * the given Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.GovernanceApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideGovernanceApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideGovernanceApiServiceFactory {
  /**
   * Private so no instance can be made; use the static method.
   */
  private AppModule_ProvideGovernanceApiServiceFactory() {
  }

  public static GovernanceApiService provideGovernanceApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGovernanceApiService(retrofit));
  }
}
