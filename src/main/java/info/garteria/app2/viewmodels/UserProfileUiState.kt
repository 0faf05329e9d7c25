/*
 * Holds one snapshot of a user profile screen: the profile and its vehicles, follow status,
 * separate busy flags for loading, saving, avatar upload, follow changes and vehicle lists, error
 * and success texts, and vehicle year, make and model choices with a VIN decode result.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.HomeMemberVehicle
import info.garteria.app2.data.model.UserProfileExtended
import info.garteria.app2.data.model.VehicleMakeDto
import info.garteria.app2.data.model.VehicleModelDto
import info.garteria.app2.data.model.VinDecodeResult

/**
 * Every field has a default, so UserProfileUiState() is an idle state with no profile, empty lists
 * and every flag false; being a data class, a change is made with copy, which keeps all other
 * fields as they were.
 */
data class UserProfileUiState(
    val profile: UserProfileExtended? = null,
    val vehicles: List<HomeMemberVehicle> = emptyList(),
    val isFollowing: Boolean = false,
    val isOwnProfile: Boolean = false,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val isFollowUpdating: Boolean = false,
    val isLoadingVehicles: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val vehicleYears: List<Int> = emptyList(),
    val vehicleMakes: List<VehicleMakeDto> = emptyList(),
    val vehicleModels: List<VehicleModelDto> = emptyList(),
    val isLoadingMakes: Boolean = false,
    val isLoadingModels: Boolean = false,
    val vinDecodeResult: VinDecodeResult? = null
)
