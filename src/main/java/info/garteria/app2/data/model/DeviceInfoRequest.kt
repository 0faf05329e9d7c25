package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Запрос на отправку информации об устройстве
 */
data class DeviceInfoRequest(
    @SerializedName("deviceManufacturer")
    val deviceManufacturer: String? = null,

    @SerializedName("deviceModel")
    val deviceModel: String? = null,

    @SerializedName("deviceBrand")
    val deviceBrand: String? = null,

    @SerializedName("deviceProduct")
    val deviceProduct: String? = null,

    @SerializedName("deviceHardware")
    val deviceHardware: String? = null,

    @SerializedName("deviceBoard")
    val deviceBoard: String? = null,

    @SerializedName("osVersion")
    val osVersion: String? = null,

    @SerializedName("apiLevel")
    val apiLevel: Int? = null,

    @SerializedName("buildDisplay")
    val buildDisplay: String? = null,

    @SerializedName("buildId")
    val buildId: String? = null,

    @SerializedName("buildFingerprint")
    val buildFingerprint: String? = null,

    @SerializedName("appVersion")
    val appVersion: String? = null,

    @SerializedName("appVersionCode")
    val appVersionCode: Int? = null,

    @SerializedName("screenWidth")
    val screenWidth: Int? = null,

    @SerializedName("screenHeight")
    val screenHeight: Int? = null,

    @SerializedName("screenDensity")
    val screenDensity: Float? = null
)
