package info.garteria.app2.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors

/**
 * Builds the app's workers with their repositories from the graph (WorkManager gets it through
 * YpitApplication's Configuration.Provider). Other class names fall back to WorkManager's default.
 */
class AppWorkerFactory(private val appContext: Context) : WorkerFactory() {
    override fun createWorker(context: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? {
        val graph = EntryPointAccessors.fromApplication(appContext, WorkerEntryPoint::class.java)
        return when (workerClassName) {
            CloudUploadWorker::class.java.name -> CloudUploadWorker(context, workerParameters, graph.cloudRepository())
            CloudDownloadWorker::class.java.name -> CloudDownloadWorker(context, workerParameters, graph.cloudRepository())
            DownloadWorker::class.java.name -> DownloadWorker(context, workerParameters, graph.mediaRepository())
            else -> null
        }
    }
}
