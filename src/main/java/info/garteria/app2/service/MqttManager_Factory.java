/*
 * Builds MqttManager instances by constructor injection from three providers: an Android Context,
 * a Gson and an EncryptedSessionManager. get() resolves all three and passes them to newInstance,
 * which calls the constructor. create only wraps the providers in a new factory and resolves
 * nothing.
 */
package info.garteria.app2.service;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import info.garteria.app2.data.EncryptedSessionManager;

import javax.inject.Provider;

public final class MqttManager_Factory implements Factory<MqttManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<EncryptedSessionManager> encryptedSessionManagerProvider;

  public MqttManager_Factory(Provider<Context> contextProvider, Provider<Gson> gsonProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.encryptedSessionManagerProvider = encryptedSessionManagerProvider;
  }

  @Override
  public MqttManager get() {
    // Providers are read left to right, starting with the context, each time get() runs. Every
    // call therefore constructs a new MqttManager from whatever the providers return.
    return newInstance(contextProvider.get(), gsonProvider.get(), encryptedSessionManagerProvider.get());
  }

  public static MqttManager_Factory create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider) {
    return new MqttManager_Factory(contextProvider, gsonProvider, encryptedSessionManagerProvider);
  }

  public static MqttManager newInstance(Context context, Gson gson,
      EncryptedSessionManager encryptedSessionManager) {
    return new MqttManager(context, gson, encryptedSessionManager);
  }
}
