/*
 * Request body for creating a charge location. Gson serializes each field under the key given in
 * its SerializedName annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only name, lat and lon have no defaults. chargerType falls back to "level2", and the other
 * fields to null.
 */
data class CreateChargeLocationRequest(
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String? = null,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("network") val network: String? = null,
    @SerializedName("charger_type") val chargerType: String = "level2",
    @SerializedName("max_power_kw") val maxPowerKw: Double? = null,
    @SerializedName("connector_type") val connectorType: String? = null
)
