/*
 * Supplies a MapApiService created by the AppModule singleton from the given Retrofit instance to
 * the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.MapApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideMapApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideMapApiServiceFactory {
  private AppModule_ProvideMapApiServiceFactory() {
  }

  public static MapApiService provideMapApiService(Retrofit retrofit) {
    // A null service throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMapApiService(retrofit));
  }
}
