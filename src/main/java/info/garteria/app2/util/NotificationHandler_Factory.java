/*
 * Supplies NotificationHandler objects to Dagger by combining a Context and a Gson instance taken
 * from two providers. The constructor and create only store the providers; nothing is resolved
 * until get, which fetches both and passes them to newInstance.
 */
package info.garteria.app2.util;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationHandler_Factory implements Factory<NotificationHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public NotificationHandler_Factory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public NotificationHandler get() {
    // Both providers are queried anew on every call.
    return newInstance(contextProvider.get(), gsonProvider.get());
  }

  public static NotificationHandler_Factory create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new NotificationHandler_Factory(contextProvider, gsonProvider);
  }

  public static NotificationHandler newInstance(Context context, Gson gson) {
    return new NotificationHandler(context, gson);
  }
}
