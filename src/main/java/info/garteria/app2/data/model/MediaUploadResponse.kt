package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Result of a multipart media upload; url is the stored file's address. */
data class MediaUploadResponse(
    @SerializedName("url") val url: String = ""
)
