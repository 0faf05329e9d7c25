/*
 * Exposes update checking, downloading, installing, cancelling and resetting to the UI by passing
 * each call to the injected UpdateManager. Its state properties are the manager's own flows, so
 * observers see whatever the manager emits. Only the check runs as a coroutine in viewModelScope;
 * the other calls run synchronously on the caller's thread.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.AppUpdate
import info.garteria.app2.data.model.UpdateState
import info.garteria.app2.update.UpdateManager
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class UpdateViewModel @Inject constructor(
    private val updateManager: UpdateManager
) : ViewModel() {
    
    /**
     * Both initializers run once at construction, so these keep the flow objects the manager held
     * at that moment.
     */
    val updateState: StateFlow<UpdateState> = updateManager.updateState
    val currentUpdate: StateFlow<AppUpdate?> = updateManager.currentUpdate
    
    fun checkForUpdate(
        fallbackVersionName: String? = null,
        fallbackVersionCode: Int? = null,
        fallbackChangelog: String? = null,
        fallbackDownloadUrl: String? = null,
        fallbackSha256: String? = null,
        fallbackSizeBytes: Long? = null
    ) {
        // Each call starts a new coroutine, so repeated checks can overlap; clearing the ViewModel
        // cancels any check still running.
        viewModelScope.launch {
            updateManager.checkForUpdate(
                fallbackVersionName = fallbackVersionName,
                fallbackVersionCode = fallbackVersionCode,
                fallbackChangelog = fallbackChangelog,
                fallbackDownloadUrl = fallbackDownloadUrl,
                fallbackSha256 = fallbackSha256,
                fallbackSizeBytes = fallbackSizeBytes
            )
        }
    }
    
    fun downloadUpdate(update: AppUpdate) {
        updateManager.downloadUpdate(update)
    }
    
    fun cancelDownload() {
        updateManager.cancelDownload()
    }
    
    fun installUpdate() {
        updateManager.installUpdate()
    }
    
    fun resetState() {
        updateManager.resetState()
    }
    
    override fun onCleared() {
        super.onCleared()
    }
}
