/*
 * Records one activity entry for a vehicle, with Gson mapping snake_case JSON keys onto camelCase
 * properties.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only vehicleId and activityType must be passed; id and createdAt default to 0 and the rest to
 * null.
 */
data class VehicleActivity(
    @SerializedName("id")            val id           : Long    = 0L,
    @SerializedName("vehicle_id")    val vehicleId    : String,
    @SerializedName("user_id")       val userId       : String? = null,
    @SerializedName("activity_type") val activityType : String,
    @SerializedName("ref_table")     val refTable     : String? = null,
    @SerializedName("ref_id")        val refId        : String? = null,
    @SerializedName("summary")       val summary      : String? = null,
    @SerializedName("created_at")    val createdAt    : Long    = 0L
)
