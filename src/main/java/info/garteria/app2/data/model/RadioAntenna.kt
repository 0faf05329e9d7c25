package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Antenna record attached to a user's radio device. */
data class RadioAntenna(
    @SerializedName("id")                   val id: String,
    @SerializedName("user_id")              val userId: String? = null,
    @SerializedName("device_id")            val deviceId: String? = null,
    @SerializedName("rf_type")              val rfType: String = "",
    @SerializedName("antenna_type")         val antennaType: String? = null,
    @SerializedName("frequency_range")      val frequencyRange: String? = null,
    @SerializedName("gain_dbi")             val gainDbi: Double? = null,
    @SerializedName("polarization")         val polarization: String? = null,
    @SerializedName("connector_type")       val connectorType: String? = null,
    @SerializedName("notes")                val notes: String? = null,
    @SerializedName("created_at")           val createdAt: Long = 0L,
    @SerializedName("updated_at")           val updatedAt: Long = 0L,
)
