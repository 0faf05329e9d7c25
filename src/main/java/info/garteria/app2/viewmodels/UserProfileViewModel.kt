package info.garteria.app2.viewmodels

import android.content.Context
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.AddVehicleRequest
import info.garteria.app2.data.model.BirthInfoRequest
import info.garteria.app2.data.model.DeviceInfoRequest
import info.garteria.app2.data.model.UpdateProfileRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.repository.FollowersRepository
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeRawApiCall
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// ─── ViewModel ────────────────────────────────────────────────────────────────

@HiltViewModel
class UserProfileViewModel @Inject constructor(
    internal val apiService: ApiService,
    internal val followersRepository: FollowersRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /** userId taken from the saved state (nullable) */
    private val userId: String? = savedStateHandle["userId"]

    /**
     * Only this class writes state. Every change goes through update with copy, so fields not
     * named in a copy keep their previous values.
     */
    internal val _uiState = MutableStateFlow(UserProfileUiState())
    val uiState: StateFlow<UserProfileUiState> = _uiState.asStateFlow()

    // ── Public actions ────────────────────────────────────────────────────────

    /**
     * Load the profile for [targetUserId] and record whether this is the
     * current user's own profile.
     * @param currentUserId the signed-in user's id, used to detect own profile.
     */
    fun loadProfile(targetUserId: String, currentUserId: String?) {
        // Own-profile detection compares the target id with the signed-in user's id. A null id
        // always gives false.
        val isOwn = targetUserId == currentUserId
        _uiState.update { it.copy(isLoading = true, isOwnProfile = isOwn) }
        // The own profile comes from the home profile with its vehicles, another user's with the follow status.
        viewModelScope.launch { LoadProfileBlock(isOwn, this@UserProfileViewModel, targetUserId).invoke(this) }
    }

    /** Save updated profile fields. */
    fun saveProfile(request: UpdateProfileRequest) {
        _uiState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            safeApiCall { apiService.updateHomeProfile(request) }
                .onSuccess { updated ->
                    _uiState.update {
                        // The server's returned profile replaces the local one, so fields the
                        // server changed also show up.
                        it.copy(
                            isSaving = false,
                            profile = updated,
                            successMessage = "Profile saved"
                        )
                    }
                }
                .onFailure { err ->
                    _uiState.update {
                        it.copy(isSaving = false, errorMessage = err.message ?: "Failed to save profile")
                    }
                }
        }
    }

    /** Upload a new avatar image via multipart and save it in the profile. */
    fun uploadAvatar(context: Context, uri: Uri) {
        _uiState.update { it.copy(isUploadingAvatar = true) }
        viewModelScope.launch { uploadAvatarWork(context, uri, this@UserProfileViewModel) }
    }

    /** Fetch the user's vehicles. */
    fun loadVehicles() {
        _uiState.update { it.copy(isLoadingVehicles = true) }
        viewModelScope.launch {
            safeApiCall { apiService.listVehicles() }
                .onSuccess { vehicles ->
                    _uiState.update { it.copy(isLoadingVehicles = false, vehicles = vehicles) }
                }
                .onFailure { err ->
                    _uiState.update { it.copy(isLoadingVehicles = false, errorMessage = err.message ?: "Failed to load vehicles") }
                }
        }
    }

    /** Add a new vehicle and refresh list. */
    fun addVehicle(request: AddVehicleRequest) {
        viewModelScope.launch {
            safeApiCall { apiService.addVehicle(request) }
                .onSuccess {
                    // Refresh list after add
                    _uiState.update { it.copy(successMessage = "Vehicle added") }
                    // The success message is set before the refresh. loadVehicles launches its own
                    // coroutine and sets isLoadingVehicles itself.
                    loadVehicles()
                }
                .onFailure { err -> _uiState.update { it.copy(errorMessage = err.message ?: "Failed to add vehicle") } }
        }
    }

    /** Update an existing vehicle and refresh list. */
    fun updateVehicle(id: String, request: AddVehicleRequest) {
        viewModelScope.launch {
            safeApiCall { apiService.updateVehicle(id, request) }
                .onSuccess {
                    _uiState.update { it.copy(successMessage = "Vehicle updated") }
                    loadVehicles()
                }
                .onFailure { err -> _uiState.update { it.copy(errorMessage = err.message ?: "Failed to update vehicle") } }
        }
    }

    /** Delete a vehicle and refresh list. */
    fun deleteVehicle(id: String) {
        viewModelScope.launch {
            safeApiCall { apiService.deleteVehicle(id) }
                .onSuccess {
                    _uiState.update { it.copy(successMessage = "Vehicle removed") }
                    loadVehicles()
                }
                .onFailure { err -> _uiState.update { it.copy(errorMessage = err.message ?: "Failed to remove vehicle") } }
        }
    }

    /**
     * Updates the user's birth info without a full profile save.
     */
    fun updateBirthInfo(request: BirthInfoRequest) {
        _uiState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            safeApiCall { apiService.updateBirthInfo(request) }
                .onSuccess {
                    _uiState.update { it.copy(isSaving = false, successMessage = "Birth info updated") }
                    // Refresh the profile so it shows the updated birth info
                    val currentUserId = _uiState.value.profile?.userId
                    // Passing the same id twice makes loadProfile mark this as the user's own
                    // profile. With no loaded profile, nothing is refreshed.
                    if (currentUserId != null) loadProfile(currentUserId, currentUserId)
                }
                .onFailure { err ->
                    _uiState.update { it.copy(isSaving = false, errorMessage = err.message ?: "Failed to update birth info") }
                }
        }
    }

    /** Loads the list of vehicle years. */
    fun loadVehicleYears() {
        viewModelScope.launch {
            // Failures are ignored here. No loading flag or error is set, so vehicleYears keeps
            // its previous value.
            safeRawApiCall { apiService.getVehicleYears() }.onSuccess { resp ->
                _uiState.update { it.copy(vehicleYears = resp.data?.years ?: emptyList()) }
            }
        }
    }

    /**
     * Loads the make list for a search query.
     */
    fun loadVehicleMakes(query: String = "") {
        // An empty query is the default and is sent as-is.
        _uiState.update { it.copy(isLoadingMakes = true) }
        viewModelScope.launch {
            safeRawApiCall { apiService.getVehicleMakes(query) }
                .onSuccess { resp ->
                    _uiState.update { it.copy(vehicleMakes = resp.data, isLoadingMakes = false) }
                }
                .onFailure { _uiState.update { it.copy(isLoadingMakes = false) } }
        }
    }

    /**
     * Loads the model list for the chosen make.
     */
    fun loadVehicleModels(makeId: Int) {
        // Models are cleared before the fetch, so a previous make's models are never shown while
        // loading or after a failure.
        _uiState.update { it.copy(vehicleModels = emptyList(), isLoadingModels = true) }
        viewModelScope.launch {
            safeRawApiCall { apiService.getVehicleModels(makeId) }
                .onSuccess { resp ->
                    val models = resp.data?.models ?: emptyList()
                    _uiState.update { it.copy(vehicleModels = models, isLoadingModels = false) }
                }
                .onFailure { _uiState.update { it.copy(isLoadingModels = false) } }
        }
    }

    /**
     * Registers the device. Fire-and-forget: the result of safeApiCall is ignored.
     */
    fun registerDevice(request: DeviceInfoRequest) {
        // Any failure is dropped, and no state changes either way.
        viewModelScope.launch { safeApiCall { apiService.registerDevice(request) } }
    }

    /** Decode a VIN. */
    fun decodeVin(vin: String) {
        viewModelScope.launch {
            safeRawApiCall { apiService.decodeVin(vin) }
                .onSuccess { resp ->
                    _uiState.update { it.copy(vinDecodeResult = resp.data) }
                }
                .onFailure { err ->
                    _uiState.update { it.copy(errorMessage = "VIN decode failed: ${err.message}") }
                }
        }
    }

    /** Clear the last VIN decode result. */
    fun clearVinDecodeResult() {
        _uiState.update { it.copy(vinDecodeResult = null) }
    }

    /**
     * Toggle follow / unfollow for the given user.
     * Uses optimistic UI — flips isFollowing immediately, then syncs with server.
     */
    fun toggleFollow(targetUserId: String) {
        // The pre-toggle value is read before the optimistic flip. It picks which call to make and
        // is the value restored when a follow fails.
        val wasFollowing = _uiState.value.isFollowing
        // Optimistically flip the UI state before the API call
        _uiState.update { it.copy(isFollowUpdating = true, isFollowing = !wasFollowing) }
        // The server answers the follower count, which toggleFollow puts in the profile.
        viewModelScope.launch { toggleFollow(this@UserProfileViewModel, wasFollowing, targetUserId) }
    }

    /**
     * errorMessage and successMessage persist through later copies until one of these clears them.
     */
    fun clearError() = _uiState.update { it.copy(errorMessage = null) }
    fun clearSuccessMessage() = _uiState.update { it.copy(successMessage = null) }
}
