/*
 * Supplies a TvHeadendApiService that the AppModule singleton builds from the supplied Retrofit
 * instance to the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import info.garteria.app2.network.TvHeadendApiService;

/**
 * Calls AppModule.provideTvHeadendApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideTvHeadendApiServiceFactory {
  /**
   * Private so no instance exists; only the static method is called.
   */
  private AppModule_ProvideTvHeadendApiServiceFactory() {
  }

  public static TvHeadendApiService provideTvHeadendApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTvHeadendApiService(retrofit));
  }
}
