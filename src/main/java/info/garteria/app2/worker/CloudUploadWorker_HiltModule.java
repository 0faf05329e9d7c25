/*
 * Places the CloudUploadWorker assisted factory in a string-keyed map of worker factories so it
 * can be found by the worker's name.
 */
package info.garteria.app2.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface CloudUploadWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("info.garteria.app2.worker.CloudUploadWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(CloudUploadWorker_AssistedFactory factory);
}
