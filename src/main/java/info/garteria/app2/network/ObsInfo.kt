package info.garteria.app2.network

// OBS Information
data class ObsInfo(
    val obsVersion: String,
    val obsWebSocketVersion: String,
    val platform: String,
    val platformDescription: String,
    val supportedImageFormats: List<String>,
    val connected: Boolean
)
