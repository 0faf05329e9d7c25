/*
 * Gson result of a share attempt; shareId and message stay null when the JSON leaves them out.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ShareMediaResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("shareId") val shareId: String? = null,
    @SerializedName("message") val message: String? = null
)
