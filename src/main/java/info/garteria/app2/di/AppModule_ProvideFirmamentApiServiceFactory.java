/*
 * Supplies a FirmamentApiService to the Dagger component; the AppModule singleton builds it from
 * whichever Retrofit instance the component passes in.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.FirmamentApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideFirmamentApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideFirmamentApiServiceFactory {
  /**
   * Private so the class is never instantiated.
   */
  private AppModule_ProvideFirmamentApiServiceFactory() {
  }

  public static FirmamentApiService provideFirmamentApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirmamentApiService(retrofit));
  }
}
