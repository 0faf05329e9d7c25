package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.MediaUploadResponse
import info.garteria.app2.data.model.UpdateProfileRequest
import info.garteria.app2.data.model.UserProfileExtended

import retrofit2.Response

/**
 * Only profilePhotoUrl (the avatar url) is sent. Exceptions propagate to the caller because nothing wraps this call.
 */
internal suspend fun avatarUpdateCall(model: UserProfileViewModel, uploadResponse: MediaUploadResponse): Response<ApiResponse<UserProfileExtended>> {
    return model.apiService.updateHomeProfile(
        UpdateProfileRequest(profilePhotoUrl = uploadResponse.url)
    )
}
