package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Stream profile
 */
data class StreamProfile(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("name") val name: String,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("default") val isDefault: Boolean = false
)
