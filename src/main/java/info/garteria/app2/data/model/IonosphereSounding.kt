package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * IonosphereSounding — 전리층 탐사 데이터
 */
data class IonosphereSounding(
    @SerializedName("id") val id: String,

    // ── 기본 식별 ──────────────────────────────────────────────────────────
    @SerializedName("stationCode") val stationCode: String,
    @SerializedName("stationName") val stationName: String? = null,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("soundingTime") val soundingTime: Long,

    // ── 주파수 특성 ────────────────────────────────────────────────────────
    @SerializedName("fof2") val fof2: Double? = null,   // F2 임계 주파수 (MHz)
    @SerializedName("fof1") val fof1: Double? = null,   // F1 임계 주파수 (MHz)
    @SerializedName("foe") val foe: Double? = null,     // E 임계 주파수 (MHz)
    @SerializedName("foes") val foes: Double? = null,   // Es 임계 주파수 (MHz)

    // ── 높이 특성 ──────────────────────────────────────────────────────────
    @SerializedName("hmf2") val hmf2: Double? = null,   // F2 높이 (km)
    @SerializedName("hmf1") val hmf1: Double? = null,   // F1 높이 (km)
    @SerializedName("hme") val hme: Double? = null,     // E 높이 (km)

    // ── 전파 특성 ──────────────────────────────────────────────────────────
    @SerializedName("muf3000") val muf3000: Double? = null, // MUF(3000) (최대 사용 주파수, MHz)
    @SerializedName("m3000F2") val m3000F2: Double? = null, // M(3000)F2 계수

    // ── TEC / GPS ──────────────────────────────────────────────────────────
    @SerializedName("tec") val tec: Double? = null,     // Total Electron Content (TECU = 10^16 el/m²)

    // ── 메타데이터 ────────────────────────────────────────────────────────
    @SerializedName("confidence") val confidence: String? = null,
    @SerializedName("ionogramUrl") val ionogramUrl: String? = null,
    @SerializedName("source") val source: String = "giro",
    @SerializedName("createdAt") val createdAt: Long = 0L
)
