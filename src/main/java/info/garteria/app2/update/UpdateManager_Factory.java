/*
 * Builds UpdateManager instances for Dagger from a Context and an ApiService, each taken from a
 * provider stored at construction. Every get call asks both providers again and passes the results
 * to newInstance, so how instances are shared depends on how the providers are scoped.
 */
package info.garteria.app2.update;

import android.content.Context;

import dagger.internal.Factory;

import info.garteria.app2.network.ApiService;

import javax.inject.Provider;

public final class UpdateManager_Factory implements Factory<UpdateManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiServiceProvider;

  public UpdateManager_Factory(Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider) {
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UpdateManager get() {
    // The Context is requested before the ApiService, matching the constructor's argument order.
    return newInstance(contextProvider.get(), apiServiceProvider.get());
  }

  public static UpdateManager_Factory create(Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider) {
    return new UpdateManager_Factory(contextProvider, apiServiceProvider);
  }

  public static UpdateManager newInstance(Context context, ApiService apiService) {
    return new UpdateManager(context, apiService);
  }
}
