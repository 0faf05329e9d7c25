package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ── Cameras ──

data class CreateCameraRequest(
    @field:SerializedName("site_id") val siteId: String,
    @field:SerializedName("name") val name: String,
    @field:SerializedName("ip_address") val ipAddress: String,
    @field:SerializedName("manufacturer") val manufacturer: String? = null,
    @field:SerializedName("model") val model: String? = null,
    @field:SerializedName("username") val username: String? = null,
    @field:SerializedName("password") val password: String? = null,
    @field:SerializedName("http_port") val httpPort: Int = 80,
    @field:SerializedName("rtsp_port") val rtspPort: Int = 554,
    @field:SerializedName("onvif_port") val onvifPort: Int = 8080,
    @field:SerializedName("location_description") val locationDescription: String? = null
)
