/*
 * Populates the two dependency fields of an HFRadioService that has already been created.
 * injectMembers fetches a modem and a transport manager from their providers and passes each one
 * to a static setter. Each setter assigns its field directly. The setters can also be called on
 * their own with values built by hand.
 */
package info.garteria.app2.service;

import dagger.MembersInjector;

import info.garteria.app2.network.HFRadioModem;
import info.garteria.app2.network.TransportManager;

import javax.inject.Provider;

public final class HFRadioService_MembersInjector implements MembersInjector<HFRadioService> {
  private final Provider<HFRadioModem> hfRadioModemProvider;

  private final Provider<TransportManager> transportManagerProvider;

  public HFRadioService_MembersInjector(Provider<HFRadioModem> hfRadioModemProvider,
      Provider<TransportManager> transportManagerProvider) {
    this.hfRadioModemProvider = hfRadioModemProvider;
    this.transportManagerProvider = transportManagerProvider;
  }

  public static MembersInjector<HFRadioService> create(Provider<HFRadioModem> hfRadioModemProvider,
      Provider<TransportManager> transportManagerProvider) {
    return new HFRadioService_MembersInjector(hfRadioModemProvider, transportManagerProvider);
  }

  @Override
  public void injectMembers(HFRadioService instance) {
    // The modem is fetched and assigned before the transport manager is requested. If the
    // transport provider throws, the modem stays set and transportManager keeps its earlier value.
    injectHfRadioModem(instance, hfRadioModemProvider.get());
    injectTransportManager(instance, transportManagerProvider.get());
  }

  public static void injectHfRadioModem(HFRadioService instance, HFRadioModem hfRadioModem) {
    instance.hfRadioModem = hfRadioModem;
  }

  public static void injectTransportManager(HFRadioService instance,
      TransportManager transportManager) {
    instance.transportManager = transportManager;
  }
}
