/*
 * Creates NavigationTtsService through its constructor, taking a Context from the provider each
 * time get() runs. newInstance does the construction and can also be called directly with a
 * Context.
 */
package info.garteria.app2.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationTtsService_Factory implements Factory<NavigationTtsService> {
  private final Provider<Context> contextProvider;

  public NavigationTtsService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NavigationTtsService get() {
    // A fresh service is built on every call.
    return newInstance(contextProvider.get());
  }

  public static NavigationTtsService_Factory create(Provider<Context> contextProvider) {
    return new NavigationTtsService_Factory(contextProvider);
  }

  public static NavigationTtsService newInstance(Context context) {
    return new NavigationTtsService(context);
  }
}
