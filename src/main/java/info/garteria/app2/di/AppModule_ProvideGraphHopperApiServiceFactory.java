/*
 * Supplies a GraphHopperApiService that the AppModule singleton builds from the supplied Retrofit
 * instance to the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.GraphHopperApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideGraphHopperApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideGraphHopperApiServiceFactory {
  private AppModule_ProvideGraphHopperApiServiceFactory() {
  }

  public static GraphHopperApiService provideGraphHopperApiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException when AppModule yields null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGraphHopperApiService(retrofit));
  }
}
