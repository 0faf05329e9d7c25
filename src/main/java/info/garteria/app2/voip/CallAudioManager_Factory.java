/*
 * Builds a CallAudioManager for Dagger. The factory keeps a Context provider, pulls a Context from
 * it on each get(), and passes it to newInstance, which calls the constructor.
 */
package info.garteria.app2.voip;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallAudioManager_Factory implements Factory<CallAudioManager> {
  private final Provider<Context> contextProvider;

  public CallAudioManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CallAudioManager get() {
    // Nothing is cached here, so each get() asks the provider again and returns a fresh
    // CallAudioManager.
    return newInstance(contextProvider.get());
  }

  public static CallAudioManager_Factory create(Provider<Context> contextProvider) {
    return new CallAudioManager_Factory(contextProvider);
  }

  /**
   * Static so callers that already hold a Context can build the manager without a provider.
   */
  public static CallAudioManager newInstance(Context context) {
    return new CallAudioManager(context);
  }
}
