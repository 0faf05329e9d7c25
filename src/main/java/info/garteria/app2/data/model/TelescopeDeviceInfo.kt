package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Телескоп: сведения об устройстве и поля крепления */
data class TelescopeDeviceInfo(
    @SerializedName("deviceName") val deviceName: String,
    @SerializedName("driverName") val driverName: String = "unknown",
    @SerializedName("driverVersion") val driverVersion: String = "",
    @SerializedName("isConnected") val isConnected: Boolean = false,

    // Телескоп-специфичные поля
    @SerializedName("telescopeType") val telescopeType: String? = null,
    @SerializedName("mountType") val mountType: String? = null,
    @SerializedName("canGoto") val canGoto: Boolean = false,
    @SerializedName("canSync") val canSync: Boolean = false,
    @SerializedName("canPark") val canPark: Boolean = false,
    @SerializedName("canAbort") val canAbort: Boolean = false,
    @SerializedName("hasTrackMode") val hasTrackMode: Boolean = false,
    @SerializedName("slewRate") val slewRate: Int = 5,
    @SerializedName("numSlewRates") val numSlewRates: Int = 10,
)
