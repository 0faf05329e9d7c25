/*
 * Describes one service record for a vehicle, with Gson mapping snake_case JSON keys onto
 * properties, and derives a dollar-formatted cost string for display.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, vehicleId and serviceType must be supplied; in Kotlin construction, timestamps default
 * to 0L and other details to null.
 */
data class VehicleMaintenance(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("service_type") val serviceType: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("shop_name") val shopName: String? = null,
    @SerializedName("shop_address") val shopAddress: String? = null,
    @SerializedName("technician") val technician: String? = null,
    @SerializedName("odometer_at") val odometerAt: Int? = null,
    @SerializedName("performed_at") val performedAt: Long = 0L,
    @SerializedName("cost") val cost: Double? = null,
    @SerializedName("parts") val parts: String? = null,
    @SerializedName("labor_hours") val laborHours: Double? = null,
    @SerializedName("warranty_months") val warrantyMonths: Int? = null,
    @SerializedName("receipt_url") val receiptUrl: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("updated_at") val updatedAt: Long = 0L
) {
    /**
     * A cost of 12.5 gives "$12.50", and a null cost gives an empty string; format uses the
     * default locale, so the decimal separator can vary.
     */
    val costLabel: String get() = cost?.let { "$%.2f".format(it) } ?: ""
}
