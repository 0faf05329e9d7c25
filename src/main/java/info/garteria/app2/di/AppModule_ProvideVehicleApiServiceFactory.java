/*
 * Builds the VehicleApiService for the Dagger component by passing the Retrofit instance to
 * AppModule's singleton.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import info.garteria.app2.network.VehicleApiService;

/**
 * Calls AppModule.provideVehicleApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideVehicleApiServiceFactory {
  private AppModule_ProvideVehicleApiServiceFactory() {
  }

  /**
   * Throws NullPointerException rather than returning null if the module's provider yields null.
   */
  public static VehicleApiService provideVehicleApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideVehicleApiService(retrofit));
  }
}
