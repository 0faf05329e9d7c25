/*
 * Describes one vehicle access key for Gson, which maps snake_case JSON keys such as key_type and
 * expires_at onto camelCase properties.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * id, vehicleId and keyType must be passed. Otherwise the key is active, with no user, label,
 * identifier, permissions, expiry or last use, and zero timestamps.
 */
data class VehicleAccessKey(
    @SerializedName("id")             val id             : String,
    @SerializedName("vehicle_id")     val vehicleId      : String,
    @SerializedName("user_id")        val userId         : String? = null,
    @SerializedName("key_type")       val keyType        : String,
    @SerializedName("label")          val label          : String? = null,
    @SerializedName("key_identifier") val keyIdentifier  : String? = null,
    @SerializedName("permissions")    val permissions    : String? = null,
    @SerializedName("is_active")      val isActive       : Boolean = true,
    @SerializedName("expires_at")     val expiresAt      : Long?   = null,
    @SerializedName("last_used_at")   val lastUsedAt     : Long?   = null,
    @SerializedName("created_at")     val createdAt      : Long    = 0L,
    @SerializedName("updated_at")     val updatedAt      : Long    = 0L
)
