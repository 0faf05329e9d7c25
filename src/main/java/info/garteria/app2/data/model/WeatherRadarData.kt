package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 天氣雷達資料
 */
data class WeatherRadarData(
    @SerializedName("id")
    val id: String,
    @SerializedName("radarSite")
    val radarSite: String, // 雷達站代碼
    @SerializedName("radarName")
    val radarName: String? = null, // 雷達站名稱
    @SerializedName("lat")
    val lat: Double, // 雷達站緯度
    @SerializedName("lon")
    val lon: Double, // 雷達站經度
    @SerializedName("scanTime")
    val scanTime: Long, // 掃描時間
    @SerializedName("productType")
    val productType: RadarProductType, // 產品類型
    @SerializedName("elevationAngle")
    val elevationAngle: Double? = null, // 仰角
    @SerializedName("maxRangeKm")
    val maxRangeKm: Int? = null, // 最大距離（公里）
    @SerializedName("imageUrl")
    val imageUrl: String, // 圖片 URL
    @SerializedName("dataUrl")
    val dataUrl: String? = null, // 資料 URL
    @SerializedName("vcp")
    val vcp: Int? = null, // Volume Coverage Pattern
    @SerializedName("createdAt")
    val createdAt: Long = 0
)
