/*
 * Supplies a BroadcastApiService to the Dagger component, delegating creation to the AppModule
 * singleton with the given Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.BroadcastApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideBroadcastApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideBroadcastApiServiceFactory {
  private AppModule_ProvideBroadcastApiServiceFactory() {
  }

  public static BroadcastApiService provideBroadcastApiService(Retrofit retrofit) {
    // checkNotNullFromProvides fails with NullPointerException if AppModule yields null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBroadcastApiService(retrofit));
  }
}
