/*
 * Supplies WebRTCClient objects by taking a Context from the held provider in get() and forwarding
 * it to newInstance, which calls the constructor.
 */
package info.garteria.app2.voip;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebRTCClient_Factory implements Factory<WebRTCClient> {
  private final Provider<Context> contextProvider;

  public WebRTCClient_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WebRTCClient get() {
    // A new WebRTCClient comes back on every call, and this factory never reuses one.
    return newInstance(contextProvider.get());
  }

  public static WebRTCClient_Factory create(Provider<Context> contextProvider) {
    return new WebRTCClient_Factory(contextProvider);
  }

  /**
   * Builds directly from a given Context, bypassing the provider.
   */
  public static WebRTCClient newInstance(Context context) {
    return new WebRTCClient(context);
  }
}
