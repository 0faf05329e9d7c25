/*
 * Gson target for a share lookup: a success flag and an optional share, which is null when the
 * JSON omits it.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ShareDetailResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("share") val share: ContentShare? = null
)
