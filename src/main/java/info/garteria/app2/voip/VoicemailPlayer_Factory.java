/*
 * Produces VoicemailPlayer instances: get() draws a Context from the injected provider and
 * forwards it to newInstance, which invokes the constructor.
 */
package info.garteria.app2.voip;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoicemailPlayer_Factory implements Factory<VoicemailPlayer> {
  private final Provider<Context> contextProvider;

  public VoicemailPlayer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VoicemailPlayer get() {
    // The factory keeps no player, so repeated get() calls give separate VoicemailPlayer objects.
    return newInstance(contextProvider.get());
  }

  public static VoicemailPlayer_Factory create(Provider<Context> contextProvider) {
    return new VoicemailPlayer_Factory(contextProvider);
  }

  /**
   * Static entry point that skips the provider when the caller has a Context ready.
   */
  public static VoicemailPlayer newInstance(Context context) {
    return new VoicemailPlayer(context);
  }
}
