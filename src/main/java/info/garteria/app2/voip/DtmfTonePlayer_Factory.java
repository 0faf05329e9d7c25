/*
 * Creates DtmfTonePlayer objects by reading a Context from the stored provider on each get() and
 * passing it to newInstance, which wraps the constructor call.
 */
package info.garteria.app2.voip;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DtmfTonePlayer_Factory implements Factory<DtmfTonePlayer> {
  private final Provider<Context> contextProvider;

  public DtmfTonePlayer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DtmfTonePlayer get() {
    // Each call makes a new DtmfTonePlayer, and the Context is fetched anew every time rather than
    // held.
    return newInstance(contextProvider.get());
  }

  public static DtmfTonePlayer_Factory create(Provider<Context> contextProvider) {
    return new DtmfTonePlayer_Factory(contextProvider);
  }

  /**
   * Usable without a factory instance when a Context is already at hand.
   */
  public static DtmfTonePlayer newInstance(Context context) {
    return new DtmfTonePlayer(context);
  }
}
