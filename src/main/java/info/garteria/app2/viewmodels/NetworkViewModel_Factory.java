/*
 * Builds NetworkViewModel from a YpitWifiManager and a VpnManager. Each is fetched from its
 * Provider when get() runs and passed to newInstance.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.util.VpnManager;
import info.garteria.app2.util.YpitWifiManager;

import javax.inject.Provider;

public final class NetworkViewModel_Factory implements Factory<NetworkViewModel> {
  private final Provider<YpitWifiManager> wifiManagerProvider;

  private final Provider<VpnManager> vpnManagerProvider;

  public NetworkViewModel_Factory(Provider<YpitWifiManager> wifiManagerProvider,
      Provider<VpnManager> vpnManagerProvider) {
    this.wifiManagerProvider = wifiManagerProvider;
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public NetworkViewModel get() {
    // The YpitWifiManager provider is resolved before the VpnManager one, matching the
    // constructor's order. Both are requested again on every call, so each get() returns a
    // distinct view model.
    return newInstance(wifiManagerProvider.get(), vpnManagerProvider.get());
  }

  public static NetworkViewModel_Factory create(
      Provider<YpitWifiManager> wifiManagerProvider,
      Provider<VpnManager> vpnManagerProvider) {
    // Equivalent to the constructor; each call yields a new factory.
    return new NetworkViewModel_Factory(wifiManagerProvider, vpnManagerProvider);
  }

  public static NetworkViewModel newInstance(YpitWifiManager wifiManager, VpnManager vpnManager) {
    return new NetworkViewModel(wifiManager, vpnManager);
  }
}
