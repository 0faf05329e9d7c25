package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A piece of astronomy equipment */
data class EquipmentProfile(
    @SerializedName("id") val id: String,
    @SerializedName("equipmentType") val equipmentType: EquipmentType,
    @SerializedName("manufacturer") val manufacturer: String? = null,
    @SerializedName("model") val model: String,
    @SerializedName("nickname") val nickname: String? = null,

    // Telescope fields
    @SerializedName("apertureMm") val apertureMm: Double? = null,
    @SerializedName("focalLengthMm") val focalLengthMm: Double? = null,
    @SerializedName("focalRatio") val focalRatio: Double? = null,
    @SerializedName("telescopeType") val telescopeType: String? = null,

    // Eyepiece fields
    @SerializedName("eyepieceFl") val eyepieceFl: Double? = null,
    @SerializedName("afov") val afov: Double? = null,

    // Camera fields
    @SerializedName("sensorWidthMm") val sensorWidthMm: Double? = null,
    @SerializedName("sensorHeightMm") val sensorHeightMm: Double? = null,
    @SerializedName("pixelSizeUm") val pixelSizeUm: Double? = null,
    @SerializedName("resolutionX") val resolutionX: Int? = null,
    @SerializedName("resolutionY") val resolutionY: Int? = null,

    // Mount fields
    @SerializedName("mountType") val mountType: String? = null,
    @SerializedName("gotoCapable") val gotoCapable: Boolean = false,
    @SerializedName("maxPayloadKg") val maxPayloadKg: Double? = null,

    // Barlow fields
    @SerializedName("barlowFactor") val barlowFactor: Double? = null,

    // Filter fields
    @SerializedName("filterType") val filterType: String? = null,
    @SerializedName("filterBandwidthNm") val filterBandwidthNm: Double? = null,

    @SerializedName("isActive") val isActive: Boolean = true,
    @SerializedName("notes") val notes: String? = null
)
