/*
 * Holds one user's saved driving, climate, media and navigation settings for one vehicle, with
 * each property mapped by Gson to a snake_case JSON key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The three ids are required and non-null, while every other property has a default. Kotlin
 * callers that omit settings get comfort drive mode, normal steering feel, 72 degrees Fahrenheit
 * and an active profile. Both timestamps start at 0, and the nullable settings start as null.
 */
data class VehicleDriverProfile(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("user_id") val userId: String,

    @SerializedName("profile_name") val profileName: String? = null,
    @SerializedName("seat_position") val seatPosition: String? = null,
    @SerializedName("mirror_position") val mirrorPosition: String? = null,
    @SerializedName("drive_mode") val driveMode: String = "comfort",
    @SerializedName("steering_feel") val steeringFeel: String = "normal",
    @SerializedName("regen_braking") val regenBraking: String? = null,
    @SerializedName("climate_temp_f") val climateTempF: Int = 72,
    @SerializedName("media_volume") val mediaVolume: Int? = null,
    @SerializedName("nav_home_lat") val navHomeLat: Double? = null,
    @SerializedName("nav_home_lon") val navHomeLon: Double? = null,
    @SerializedName("nav_work_lat") val navWorkLat: Double? = null,
    @SerializedName("nav_work_lon") val navWorkLon: Double? = null,

    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0,
)
