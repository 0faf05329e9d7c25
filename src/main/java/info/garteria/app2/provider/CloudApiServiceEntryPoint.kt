package info.garteria.app2.provider

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import info.garteria.app2.network.CloudApiService

/**
 * Lets YpitDocumentsProvider, which Hilt does not inject, reach the app's CloudApiService.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CloudApiServiceEntryPoint {
    fun cloudApiService(): CloudApiService
}
