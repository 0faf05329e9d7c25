/*
 * Implements the CloudDownloadWorker assisted factory by forwarding the run-time Context and
 * WorkerParameters to CloudDownloadWorker_Factory, which adds the injected CloudRepository. The
 * create and createFactoryProvider methods each wrap a new Impl in an InstanceFactory, so the
 * returned provider always hands back that single Impl.
 */
package info.garteria.app2.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CloudDownloadWorker_AssistedFactory_Impl implements CloudDownloadWorker_AssistedFactory {
  private final CloudDownloadWorker_Factory delegateFactory;

  CloudDownloadWorker_AssistedFactory_Impl(CloudDownloadWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CloudDownloadWorker create(Context p0, WorkerParameters p1) {
    // p0 and p1 come from the caller when work runs and pass through unchanged and in the same
    // order to the delegate.
    return delegateFactory.get(p0, p1);
  }

  public static Provider<CloudDownloadWorker_AssistedFactory> create(
      CloudDownloadWorker_Factory delegateFactory) {
    return InstanceFactory.create(new CloudDownloadWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Same as create, but typed as dagger.internal.Provider for callers that need that interface.
   */
  public static dagger.internal.Provider<CloudDownloadWorker_AssistedFactory> createFactoryProvider(
      CloudDownloadWorker_Factory delegateFactory) {
    return InstanceFactory.create(new CloudDownloadWorker_AssistedFactory_Impl(delegateFactory));
  }
}
