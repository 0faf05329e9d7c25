/*
 * Implements the CloudUploadWorker assisted factory by passing the run-time Context and
 * WorkerParameters on to CloudUploadWorker_Factory, which supplies the CloudRepository. The two
 * static methods each wrap a new Impl in an InstanceFactory, and that provider returns the same
 * Impl on every request.
 */
package info.garteria.app2.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CloudUploadWorker_AssistedFactory_Impl implements CloudUploadWorker_AssistedFactory {
  private final CloudUploadWorker_Factory delegateFactory;

  CloudUploadWorker_AssistedFactory_Impl(CloudUploadWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CloudUploadWorker create(Context p0, WorkerParameters p1) {
    // The arguments are handed to the delegate unchanged and in order, so the delegate's get()
    // runs once per create call.
    return delegateFactory.get(p0, p1);
  }

  public static Provider<CloudUploadWorker_AssistedFactory> create(
      CloudUploadWorker_Factory delegateFactory) {
    return InstanceFactory.create(new CloudUploadWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Identical to create except for the dagger.internal.Provider return type.
   */
  public static dagger.internal.Provider<CloudUploadWorker_AssistedFactory> createFactoryProvider(
      CloudUploadWorker_Factory delegateFactory) {
    return InstanceFactory.create(new CloudUploadWorker_AssistedFactory_Impl(delegateFactory));
  }
}
