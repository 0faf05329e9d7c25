/*
 * Supplies a FriendsApiService created by the AppModule singleton from the given Retrofit instance
 * to the Dagger component.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.FriendsApiService;
import retrofit2.Retrofit;

/**
 * Calls AppModule.provideFriendsApiService for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideFriendsApiServiceFactory {
  /**
   * Private constructor; the class only exposes a static method.
   */
  private AppModule_ProvideFriendsApiServiceFactory() {
  }

  public static FriendsApiService provideFriendsApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFriendsApiService(retrofit));
  }
}
