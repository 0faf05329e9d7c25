package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.LocationSharingRequest
import info.garteria.app2.data.model.LocationSharingSession
import info.garteria.app2.data.model.SharedLocation

/** UI State for Location Sharing Screen */
data class LocationSharingUiState(
    val sharedWithMe: List<SharedLocation> = emptyList(),
    val mySharedLocations: List<LocationSharingSession> = emptyList(),
    val incomingRequests: List<LocationSharingRequest> = emptyList(),
    val outgoingRequests: List<LocationSharingRequest> = emptyList(),
    val selectedTab: Int = 0,
    val isLoading: Boolean = false,
    val showShareDialog: Boolean = false,
    val error: String? = null,
    val successMessage: String? = null
)
