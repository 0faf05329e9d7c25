package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One of the dome gates of the Enoch calendar model. */
data class EnochGate(
    @SerializedName("id") val id: String = ""
)
