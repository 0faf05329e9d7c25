/*
 * Produces a VpnManager for Dagger from a provided Context. The provider is stored at construction
 * and queried only inside get, which forwards the Context to newInstance on each call.
 */
package info.garteria.app2.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VpnManager_Factory implements Factory<VpnManager> {
  private final Provider<Context> contextProvider;

  public VpnManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VpnManager get() {
    return newInstance(contextProvider.get());
  }

  public static VpnManager_Factory create(Provider<Context> contextProvider) {
    return new VpnManager_Factory(contextProvider);
  }

  public static VpnManager newInstance(Context context) {
    return new VpnManager(context);
  }
}
