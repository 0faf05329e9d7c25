/*
 * Builds the SecureOkHttpFactory for the Dagger component by passing three interceptors, an
 * AuthInterceptor, a TransportInterceptor and an IonosphereRequestInterceptor, to the AppModule
 * singleton.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import info.garteria.app2.network.AuthInterceptor;
import info.garteria.app2.network.IonosphereRequestInterceptor;
import info.garteria.app2.network.SecureOkHttpFactory;
import info.garteria.app2.network.TransportInterceptor;

/**
 * Calls AppModule.provideSecureOkHttpFactory for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideSecureOkHttpFactoryFactory {
  /**
   * Private so the class is never instantiated.
   */
  private AppModule_ProvideSecureOkHttpFactoryFactory() {
  }

  public static SecureOkHttpFactory provideSecureOkHttpFactory(AuthInterceptor authInterceptor, TransportInterceptor transportInterceptor, IonosphereRequestInterceptor ionosphereRequestInterceptor) {
    // The interceptors go to AppModule in the order received; a null factory throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSecureOkHttpFactory(authInterceptor, transportInterceptor, ionosphereRequestInterceptor));
  }
}
