package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.RecordLocationRequest
import info.garteria.app2.data.model.SharingSessionStatus
import info.garteria.app2.repository.LocationSharingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LocationSharingViewModel @Inject constructor(
    private val repository: LocationSharingRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LocationSharingUiState())
    /**
     * Callers get a read-only view, and every change goes through the update calls in this class.
     */
    val uiState: StateFlow<LocationSharingUiState> = _uiState.asStateFlow()

    /**
     * All lists start loading as soon as the view model is created.
     */
    init {
        loadAll()
    }

    /**
     * The three loads run one after another in a single coroutine, and each failure overwrites
     * error, so only the last failure's message survives. A failed load leaves that list as
     * it was.
     */
    fun loadAll() {
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // Each load handles its own failure; a failed load leaves the other lists as they are
            repository.getSharedWithMe()
                .onSuccess { result -> _uiState.update { it.copy(sharedWithMe = result) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load shared locations") } }

            repository.getMySharedLocations()
                .onSuccess { result -> _uiState.update { it.copy(mySharedLocations = result) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load sharing sessions") } }

            repository.getRequests()
                .onSuccess { requests ->
                    _uiState.update {
                        // Requests whose direction is neither "incoming" nor "outgoing" are
                        // dropped from both lists.
                        it.copy(
                            incomingRequests = requests.filter { r -> r.direction == "incoming" },
                            outgoingRequests = requests.filter { r -> r.direction == "outgoing" }
                        )
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load requests") } }

            // This runs after all three loads, whether they succeeded or failed. Overlapping calls
            // each launch their own coroutine, so the first one to finish clears isLoading while
            // the others may still be running.
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * The tab index is stored as given, with no range check.
     */
    fun setTab(tab: Int) {
        _uiState.update { it.copy(selectedTab = tab) }
    }

    fun showShareDialog() {
        _uiState.update { it.copy(showShareDialog = true) }
    }

    fun hideShareDialog() {
        _uiState.update { it.copy(showShareDialog = false) }
    }

    fun shareLocation(
        targetUserId: String,
        duration: String = "1_hour",
        message: String? = null,
        shareExactLocation: Boolean = true,
        shareSpeed: Boolean = false,
        shareBattery: Boolean = false,
        shareAltitude: Boolean = false,
        tripDestinationName: String? = null,
        tripDestinationLat: Double? = null,
        tripDestinationLon: Double? = null,
    ) {
        viewModelScope.launch {
            // The dialog closes before the repository call, so it stays closed even if sharing
            // fails.
            _uiState.update { it.copy(showShareDialog = false) }
            repository.shareLocation(
                targetUserId = targetUserId,
                duration = duration,
                message = message,
                shareExactLocation = shareExactLocation,
                shareSpeed = shareSpeed,
                shareBattery = shareBattery,
                shareAltitude = shareAltitude,
                tripDestinationName = tripDestinationName,
                tripDestinationLat = tripDestinationLat,
                tripDestinationLon = tripDestinationLon,
            )
                .onSuccess {
                    _uiState.update { it.copy(successMessage = "Location shared successfully") }
                    // The new session exists only on the server, so every list is reloaded instead
                    // of being patched locally.
                    loadAll()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to share location") }
                }
        }
    }

    fun stopSharing(sessionId: String) {
        viewModelScope.launch {
            repository.stopSharing(sessionId)
                .onSuccess {
                    // The session is removed locally with no reload. An unknown id leaves the list
                    // unchanged but still sets the success message.
                    _uiState.update { s ->
                        s.copy(
                            mySharedLocations = s.mySharedLocations.filter { it.id != sessionId },
                            successMessage = "Stopped sharing location"
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to stop sharing") }
                }
        }
    }

    fun pauseSharing(sessionId: String) {
        viewModelScope.launch {
            repository.pauseSharing(sessionId)
                .onSuccess {
                    _uiState.update { s ->
                        s.copy(
                            mySharedLocations = s.mySharedLocations.map {
                                // Only the local status of the matching session changes. If no
                                // session has this id, the list is left as it is.
                                if (it.id == sessionId) it.copy(status = SharingSessionStatus.PAUSED) else it
                            },
                            successMessage = "Sharing paused"
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to pause sharing") }
                }
        }
    }

    fun resumeSharing(sessionId: String) {
        viewModelScope.launch {
            repository.resumeSharing(sessionId)
                .onSuccess {
                    _uiState.update { s ->
                        s.copy(
                            mySharedLocations = s.mySharedLocations.map {
                                // Mirrors pauseSharing: only the matching session's local status
                                // is set back to ACTIVE.
                                if (it.id == sessionId) it.copy(status = SharingSessionStatus.ACTIVE) else it
                            },
                            successMessage = "Sharing resumed"
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to resume sharing") }
                }
        }
    }

    fun requestLocation(targetUserId: String, duration: String = "1_hour", message: String? = null) {
        viewModelScope.launch {
            repository.requestUserLocation(targetUserId, duration, message)
                .onSuccess {
                    _uiState.update { it.copy(successMessage = "Location request sent") }
                    loadAll()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to send request") }
                }
        }
    }

    fun acceptRequest(requestId: String) {
        viewModelScope.launch {
            repository.acceptRequest(requestId)
                .onSuccess {
                    // The request is removed locally right away, and the reload that follows
                    // refreshes the other lists from the server.
                    _uiState.update { s ->
                        s.copy(
                            incomingRequests = s.incomingRequests.filter { it.id != requestId },
                            successMessage = "Location sharing accepted"
                        )
                    }
                    loadAll()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to accept request") }
                }
        }
    }

    fun declineRequest(requestId: String) {
        viewModelScope.launch {
            repository.declineRequest(requestId)
                .onSuccess {
                    // Declining only removes the request locally. No reload follows, unlike
                    // acceptRequest.
                    _uiState.update { s ->
                        s.copy(
                            incomingRequests = s.incomingRequests.filter { it.id != requestId },
                            successMessage = "Request declined"
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to decline request") }
                }
        }
    }

    /**
     * A successful record sets no message, so routine location updates stay silent in the UI. Only
     * failures are reported.
     */
    fun recordLocation(request: RecordLocationRequest) {
        viewModelScope.launch {
            repository.recordLocation(request)
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to record location") }
                }
        }
    }

    /**
     * Messages stay until they are cleared, and a newer message replaces an older one that was
     * never cleared.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }
}
