/*
 * Adds the CloudDownloadWorker assisted factory to a string-keyed map of worker factories, so a
 * lookup by the worker's name finds it.
 */
package info.garteria.app2.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface CloudDownloadWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("info.garteria.app2.worker.CloudDownloadWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(CloudDownloadWorker_AssistedFactory factory);
}
