/*
 * Creates a NetworkDetector from a Context supplied by the stored provider. get resolves the
 * provider on every call and delegates to newInstance, which callers that already hold a Context
 * can also use directly.
 */
package info.garteria.app2.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkDetector_Factory implements Factory<NetworkDetector> {
  private final Provider<Context> contextProvider;

  public NetworkDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkDetector get() {
    return newInstance(contextProvider.get());
  }

  public static NetworkDetector_Factory create(Provider<Context> contextProvider) {
    return new NetworkDetector_Factory(contextProvider);
  }

  public static NetworkDetector newInstance(Context context) {
    return new NetworkDetector(context);
  }
}
