package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Station on the local network, reachable by IP address or hostname
 */
data class LocalStation(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("stationType")
    val stationType: String,

    @SerializedName("ipAddress")
    val ipAddress: String? = null,  // Local IP address

    @SerializedName("hostname")
    val hostname: String? = null,

    @SerializedName("lat")
    val lat: Double,

    @SerializedName("lon")
    val lon: Double,

    @SerializedName("elevationM")
    val elevationM: Double = 0.0,

    @SerializedName("timezone")
    val timezone: String = "America/New_York",

    @SerializedName("hardware")
    val hardware: String? = null,

    @SerializedName("capabilities")
    val capabilities: String? = null,

    @SerializedName("status")
    val status: String = "active",

    @SerializedName("lastSyncAt")
    val lastSyncAt: Long? = null,

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName("updatedAt")
    val updatedAt: String? = null
)
