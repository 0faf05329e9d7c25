package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Acknowledgement of a recorded location. */
data class RecordLocationResponse(
    @SerializedName("id") val id: String? = null
)
