/*
 * Uploads an avatar as multipart media through the model's apiService; the caller builds both the
 * file part and the category part and gets back the raw Retrofit response with the upload result.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.MediaUploadResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun uploadAvatar(
    model: UserProfileViewModel,
    filePart: MultipartBody.Part,
    categoryPart: RequestBody
): Response<ApiResponse<MediaUploadResponse>> = model.apiService.uploadMedia(filePart, categoryPart)
