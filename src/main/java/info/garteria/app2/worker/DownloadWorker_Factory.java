/*
 * Builds DownloadWorker instances from the Context and WorkerParameters supplied when work runs,
 * plus a MediaRepository obtained from an injected provider. get() pulls the repository once per
 * call and forwards everything to newInstance, whose constructor call produces the worker. No
 * worker is cached, so each get() returns a new one.
 */
package info.garteria.app2.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import info.garteria.app2.repository.MediaRepository;

import javax.inject.Provider;

public final class DownloadWorker_Factory {
  /**
   * Asked for a MediaRepository on every get(), so each worker holds whatever instance the
   * provider gives at that point.
   */
  private final Provider<MediaRepository> mediaRepositoryProvider;

  public DownloadWorker_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  public DownloadWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams, mediaRepositoryProvider.get());
  }

  public static DownloadWorker_Factory create(Provider<MediaRepository> mediaRepositoryProvider) {
    return new DownloadWorker_Factory(mediaRepositoryProvider);
  }

  public static DownloadWorker newInstance(Context context, WorkerParameters workerParams,
      MediaRepository mediaRepository) {
    return new DownloadWorker(context, workerParams, mediaRepository);
  }
}
