/*
 * Reads an image from a content Uri into memory, uploads it as a multipart "file" part with a "av"
 * text part, then saves the returned url as the profile photo. Results reach the view model
 * through _uiState: every ending, whether upload failure, save success, save failure or a thrown
 * exception, sets isUploadingAvatar to false.
 */
package info.garteria.app2.viewmodels

import android.content.Context
import android.net.Uri

import info.garteria.app2.data.model.UpdateProfileRequest

import kotlinx.coroutines.flow.update

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun uploadAvatarWork(context: Context, uri: Uri, model: UserProfileViewModel) {
    try {
        val cr = context.contentResolver
        // If the resolver reports no type, the upload is labelled image/jpeg.
        val mime = cr.getType(uri) ?: "image/jpeg"
        // A null stream throws here, which the outer catch turns into an "Avatar upload error"
        // message.
        val bytes = cr.openInputStream(uri)?.use { it.readBytes() } ?: throw Exception("Cannot read file")
        var name: String? = "avatar.jpg"
        // The display name replaces "avatar.jpg" only when the cursor has a row and the column
        // exists.
        cr.query(uri, null, null, null, null)?.use { c ->
            if (c.moveToFirst()) { val i = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME); if (i >= 0) name = c.getString(i) }
        }
        val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", name, body)
        val cat = "av".toRequestBody("text/plain".toMediaTypeOrNull())

        // Step 1: upload
        val uploadResult = info.garteria.app2.util.safeApiCall { model.apiService.uploadMedia(part, cat) }
        uploadResult.exceptionOrNull()?.let { e ->
            model._uiState.update { it.copy(isUploadingAvatar = false, errorMessage = "Upload failed: ${e.message}") }
            // Returning here skips step 2, so a failed upload never touches the profile.
            return
        }
        // Failure has already returned above, so this reads the success value.
        val url = uploadResult.getOrThrow().url

        // Step 2: save to profile
        val saveResult = info.garteria.app2.util.safeApiCall { model.apiService.updateHomeProfile(UpdateProfileRequest(profilePhotoUrl = url)) }
        if (saveResult.isSuccess) {
            model._uiState.update { it.copy(profile = saveResult.getOrThrow(), isUploadingAvatar = false, successMessage = "Avatar updated") }
        }
        saveResult.exceptionOrNull()?.let { e ->
            model._uiState.update { it.copy(isUploadingAvatar = false, errorMessage = "Failed to save avatar: ${e.message}") }
        }
    } catch (e: Exception) {
        model._uiState.update { it.copy(isUploadingAvatar = false, errorMessage = "Avatar upload error: ${e.message}") }
    }
}
