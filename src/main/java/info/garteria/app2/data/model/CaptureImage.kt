package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One image product of a local satellite capture. */
data class CaptureImage(
    @SerializedName("id") val id: String = ""
)
