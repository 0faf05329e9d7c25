/*
 * Declares the assisted factory type that builds a CloudUploadWorker from a Context and
 * WorkerParameters.
 */
package info.garteria.app2.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface CloudUploadWorker_AssistedFactory extends WorkerAssistedFactory<CloudUploadWorker> {
}
