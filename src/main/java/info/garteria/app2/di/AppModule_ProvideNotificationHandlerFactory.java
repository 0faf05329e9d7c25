/*
 * Builds the NotificationHandler for the Dagger component from an Android Context and a Gson
 * instance via the AppModule singleton.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import android.content.Context;
import com.google.gson.Gson;
import info.garteria.app2.util.NotificationHandler;

/**
 * Calls AppModule.provideNotificationHandler for the Dagger component.
 */
@DaggerGenerated
public final class AppModule_ProvideNotificationHandlerFactory {
  private AppModule_ProvideNotificationHandlerFactory() {
  }

  public static NotificationHandler provideNotificationHandler(Context context, Gson gson) {
    // If AppModule returns null, NullPointerException is thrown instead of returning it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNotificationHandler(context, gson));
  }
}
