/*
 * Request body for sharing one media item, built in Kotlin and then serialized by Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only mediaId is required; omitted arguments give a null caption, public visibility and the
 * general share type.
 */
data class ShareMediaRequest(
    @SerializedName("mediaId") val mediaId: String,
    @SerializedName("caption") val caption: String? = null,
    @SerializedName("visibility") val visibility: String = "public",
    @SerializedName("shareType") val shareType: String = "general"
)
