package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Saved charging station.
 */
data class VehicleChargeLocation(
    @SerializedName("id") val id: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String? = null,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("network") val network: String? = null,
    @SerializedName("charger_type") val chargerType: String = "level2",
    @SerializedName("max_power_kw") val maxPowerKw: Double? = null,
    @SerializedName("connector_type") val connectorType: String? = null,
    @SerializedName("num_stalls") val numStalls: Int? = null,
    @SerializedName("cost_per_kwh") val costPerKwh: Double? = null,
    @SerializedName("is_free") val isFree: Boolean = false,
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
    @SerializedName("rating") val rating: Int? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("updated_at") val updatedAt: Long = 0L,
)
