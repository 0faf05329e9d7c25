package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Remote command sent to a vehicle, with optional serialized params. */
data class SendCommandRequest(
    @SerializedName("command") val command: String,
    @SerializedName("params") val params: String? = null
)
