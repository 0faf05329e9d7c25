/*
 * Holds one vehicle inspection record, with each property bound to a snake_case JSON key through
 * Gson's @SerializedName. Only id, vehicleId and inspectionType must be given when it is built in
 * Kotlin.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin, inspectionDate, createdAt and updatedAt default to 0L while expiryDate
 * defaults to null, so readers must treat both 0L and null as the unset form for their field.
 */
data class VehicleInspection(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("inspection_type") val inspectionType: String,
    @SerializedName("result") val result: String? = null,
    @SerializedName("inspection_date") val inspectionDate: Long = 0L,
    @SerializedName("expiry_date") val expiryDate: Long? = null,
    @SerializedName("station_name") val stationName: String? = null,
    @SerializedName("station_address") val stationAddress: String? = null,
    @SerializedName("inspector") val inspector: String? = null,
    @SerializedName("certificate_number") val certificateNumber: String? = null,
    @SerializedName("odometer_at") val odometerAt: Int? = null,
    @SerializedName("deficiencies") val deficiencies: String? = null,
    @SerializedName("cost") val cost: Double? = null,
    @SerializedName("document_url") val documentUrl: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("updated_at") val updatedAt: Long = 0L,
)
