/*
 * Provides a StakingApiService to the Dagger component, built by the AppModule singleton from the
 * given Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import info.garteria.app2.network.StakingApiService;

/**
 * Calls AppModule.provideStakingApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideStakingApiServiceFactory {
  private AppModule_ProvideStakingApiServiceFactory() {
  }

  public static StakingApiService provideStakingApiService(Retrofit retrofit) {
    // A null service raises NullPointerException here rather than reaching dependents.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStakingApiService(retrofit));
  }
}
