/*
 * Builds the FirmamentRepository for the Dagger component by handing a FirmamentApiService to the
 * AppModule singleton, so the repository needs that service provided first.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.FirmamentApiService;
import info.garteria.app2.repository.FirmamentRepository;

/**
 * Calls AppModule.provideFirmamentRepository for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideFirmamentRepositoryFactory {
  private AppModule_ProvideFirmamentRepositoryFactory() {
  }

  public static FirmamentRepository provideFirmamentRepository(FirmamentApiService firmamentApiService) {
    // Null from AppModule throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirmamentRepository(firmamentApiService));
  }
}
