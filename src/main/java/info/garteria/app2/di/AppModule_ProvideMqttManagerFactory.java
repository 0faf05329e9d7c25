/*
 * Creates the MqttManager for the Dagger component by passing an Android Context, a Gson instance
 * and an EncryptedSessionManager to the AppModule singleton.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import android.content.Context;
import info.garteria.app2.data.EncryptedSessionManager;
import com.google.gson.Gson;
import info.garteria.app2.service.MqttManager;

/**
 * Calls AppModule.provideMqttManager for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideMqttManagerFactory {
  private AppModule_ProvideMqttManagerFactory() {
  }

  public static MqttManager provideMqttManager(Context context, Gson gson, EncryptedSessionManager encryptedSessionManager) {
    // The three dependencies are passed through unchanged; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMqttManager(context, gson, encryptedSessionManager));
  }
}
