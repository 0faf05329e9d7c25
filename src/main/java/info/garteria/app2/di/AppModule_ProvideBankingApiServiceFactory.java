/*
 * Supplies the Dagger component with a BankingApiService that the AppModule singleton creates from
 * the given Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.BankingApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideBankingApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideBankingApiServiceFactory {
  /**
   * Private constructor, so the class is used only through its static method.
   */
  private AppModule_ProvideBankingApiServiceFactory() {
  }

  public static BankingApiService provideBankingApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBankingApiService(retrofit));
  }
}
