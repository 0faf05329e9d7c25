package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// 天体天文観測セッション記録

data class AstroSession(
    @SerializedName("id")
    val id: String,
    @SerializedName("sessionDate")
    val sessionDate: String,
    @SerializedName("locationName")
    val locationName: String? = null,
    @SerializedName("targetName")
    val targetName: String,
    @SerializedName("targetCatalogId")
    val targetCatalogId: String? = null,
    @SerializedName("targetRa")
    val targetRa: Double? = null,
    @SerializedName("targetDec")
    val targetDec: Double? = null,
    @SerializedName("telescopeId")
    val telescopeId: String? = null,
    @SerializedName("cameraId")
    val cameraId: String? = null,
    @SerializedName("totalExposureSec")
    val totalExposureSec: Double? = null,
    @SerializedName("subExposureSec")
    val subExposureSec: Double? = null,
    @SerializedName("numSubs")
    val numSubs: Int? = null,
    @SerializedName("gain")
    val gain: Int? = null,
    @SerializedName("filtersUsed")
    val filtersUsed: String? = null,
    @SerializedName("seeingArcsec")
    val seeingArcsec: Double? = null,
    @SerializedName("transparency")
    val transparency: Int? = null,
    @SerializedName("bortle")
    val bortle: Int? = null,
    @SerializedName("moonPhasePct")
    val moonPhasePct: Double? = null,
    @SerializedName("plateSolved")
    val plateSolved: Boolean = false,
    @SerializedName("fwhmArcsec")
    val fwhmArcsec: Double? = null,
    @SerializedName("stackedImageUrl")
    val stackedImageUrl: String? = null,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String? = null,
    @SerializedName("notes")
    val notes: String? = null,
    @SerializedName("createdAt")
    val createdAt: Long = 0
)
