package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request to scan media
 */
data class ScanMediaRequest(
    @SerializedName("playlistId")
    val playlistId: String? = null
)
