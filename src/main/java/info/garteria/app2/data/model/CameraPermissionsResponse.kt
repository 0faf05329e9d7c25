/*
 * Gson envelope pairing a success flag with an optional list of camera user permissions.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CameraPermissionsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<CameraUserPermission>? = null
)
