package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Playlist API Models

data class Playlist(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    @SerializedName("itemCount") val itemCount: Int = 0,
    @SerializedName("totalDuration") val totalDuration: Long = 0,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("updatedAt") val updatedAt: Long? = null,
    @SerializedName("isDefault") val isDefault: Boolean = false
)
