package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Astronomy Picture of the Day entry from the Firmament data feeds. */
data class FirmamentApod(
    @SerializedName("date") val date: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("explanation") val explanation: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("mediaType") val mediaType: String? = null
)
