/*
 * Produces YpitWifiManager instances from a Context provider. The constructor and create only keep
 * the provider; get resolves it on each call and forwards the Context to newInstance, which wraps
 * the constructor.
 */
package info.garteria.app2.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YpitWifiManager_Factory implements Factory<YpitWifiManager> {
  private final Provider<Context> contextProvider;

  public YpitWifiManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public YpitWifiManager get() {
    return newInstance(contextProvider.get());
  }

  public static YpitWifiManager_Factory create(Provider<Context> contextProvider) {
    return new YpitWifiManager_Factory(contextProvider);
  }

  public static YpitWifiManager newInstance(Context context) {
    return new YpitWifiManager(context);
  }
}
