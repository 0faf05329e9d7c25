/*
 * Provides a MerchantApiService, built by the AppModule singleton from the supplied Retrofit
 * instance, to the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.MerchantApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideMerchantApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideMerchantApiServiceFactory {
  private AppModule_ProvideMerchantApiServiceFactory() {
  }

  public static MerchantApiService provideMerchantApiService(Retrofit retrofit) {
    // checkNotNullFromProvides rejects a null result with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMerchantApiService(retrofit));
  }
}
