/*
 * Creates the EncryptedSessionManager for the Dagger component by passing an Android Context and a
 * Gson instance to the AppModule singleton.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import android.content.Context;
import info.garteria.app2.data.EncryptedSessionManager;
import com.google.gson.Gson;

/**
 * Calls AppModule.provideEncryptedSessionManager for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideEncryptedSessionManagerFactory {
  private AppModule_ProvideEncryptedSessionManagerFactory() {
  }

  public static EncryptedSessionManager provideEncryptedSessionManager(Context context, Gson gson) {
    // A null result raises NullPointerException before any dependent receives it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEncryptedSessionManager(context, gson));
  }
}
