/*
 * Wraps one multipart upload: run passes the prepared file part and category body to the view
 * model's ApiService and returns the raw Retrofit response.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.MediaUploadResponse
import info.garteria.app2.network.ApiService
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Performs the multipart media upload via [ApiService.uploadMedia].
 */
private class UploadMediaRequest(
    private val viewModel: MessagingViewModel,
    private val filePart: MultipartBody.Part,
    private val categoryPart: RequestBody,
) {
    /**
     * Because the call returns a Response, HTTP error statuses reach the caller inside it rather
     * than as exceptions.
     */
    suspend fun run(): Response<ApiResponse<MediaUploadResponse>> =
        viewModel.apiService.uploadMedia(filePart, categoryPart)
}
