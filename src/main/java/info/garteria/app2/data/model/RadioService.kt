package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A service exposed by a radio device. */
data class RadioService(
    @SerializedName("id") val id: String = ""
)
