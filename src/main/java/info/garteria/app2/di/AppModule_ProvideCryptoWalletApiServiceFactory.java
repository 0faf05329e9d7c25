/*
 * Gives the Dagger component a CryptoWalletApiService built by the AppModule singleton from the
 * supplied Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.CryptoWalletApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideCryptoWalletApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideCryptoWalletApiServiceFactory {
  private AppModule_ProvideCryptoWalletApiServiceFactory() {
  }

  public static CryptoWalletApiService provideCryptoWalletApiService(Retrofit retrofit) {
    // If AppModule returns null, this throws NullPointerException instead of returning it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCryptoWalletApiService(retrofit));
  }
}
