package info.garteria.app2.service;

import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import android.app.Service;

/**
 * Hilt base of MqttMessagingService (the form without the Hilt Gradle plugin: MqttMessagingService extends it). It
 * builds the service component and injects the service's fields in onCreate.
 */
public abstract class Hilt_MqttMessagingService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((MqttMessagingService_GeneratedInjector) this.generatedComponent()).injectMqttMessagingService(UnsafeCasts.<MqttMessagingService>unsafeCast(this));
    }
  }
}
