package info.garteria.app2.data.model

/**
 * Модель данных трекера устройства
 */
data class DeviceTracker(
    val entityId: String,
    val name: String,
    val state: String,
    val latitude: Double,
    val longitude: Double,
    val batteryLevel: Int?,
    val accuracy: Int?,
    val lastUpdated: String?
)
