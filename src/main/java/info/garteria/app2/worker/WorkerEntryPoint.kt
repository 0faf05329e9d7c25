package info.garteria.app2.worker

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import info.garteria.app2.repository.CloudRepository
import info.garteria.app2.repository.MediaRepository

/**
 * What the workers take from the app's graph: the component has no worker bindings, so
 * AppWorkerFactory reaches their repositories through this entry point.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WorkerEntryPoint {
    fun cloudRepository(): CloudRepository
    fun mediaRepository(): MediaRepository
}
