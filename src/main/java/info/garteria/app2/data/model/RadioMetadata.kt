package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Radio metadata: signal-to-noise ratio, frequency and mode. */
data class RadioMetadata(
    @SerializedName("snr")
    val snr: Double? = null,

    @SerializedName("frequency")
    val frequency: Double? = null,

    @SerializedName("mode")
    val mode: String? = null
)
