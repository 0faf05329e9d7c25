/*
 * Hands the Dagger component an ExplorerApiService that the AppModule singleton builds from the
 * given Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.ExplorerApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideExplorerApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideExplorerApiServiceFactory {
  private AppModule_ProvideExplorerApiServiceFactory() {
  }

  public static ExplorerApiService provideExplorerApiService(Retrofit retrofit) {
    // checkNotNullFromProvides turns a null from AppModule into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideExplorerApiService(retrofit));
  }
}
