/*
 * Creates CloudUploadWorker objects by combining the per-run Context and WorkerParameters with a
 * CloudRepository read from an injected provider. get() obtains the repository on each call and
 * passes all three to newInstance, which calls the constructor.
 */
package info.garteria.app2.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import info.garteria.app2.repository.CloudRepository;

import javax.inject.Provider;

public final class CloudUploadWorker_Factory {
  /**
   * Read again on every get(), so each worker gets the repository instance the provider yields at
   * that time.
   */
  private final Provider<CloudRepository> cloudRepoProvider;

  public CloudUploadWorker_Factory(Provider<CloudRepository> cloudRepoProvider) {
    this.cloudRepoProvider = cloudRepoProvider;
  }

  public CloudUploadWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams, cloudRepoProvider.get());
  }

  public static CloudUploadWorker_Factory create(Provider<CloudRepository> cloudRepoProvider) {
    return new CloudUploadWorker_Factory(cloudRepoProvider);
  }

  public static CloudUploadWorker newInstance(Context context, WorkerParameters workerParams,
      CloudRepository cloudRepo) {
    return new CloudUploadWorker(context, workerParams, cloudRepo);
  }
}
