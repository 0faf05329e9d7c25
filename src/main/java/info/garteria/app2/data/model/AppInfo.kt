package info.garteria.app2.data.model

/** Build and device information shown on the settings screen. */
data class AppInfo(
    val version: String,
    val build: Int,
    val buildConfiguration: String,
    val deviceModel: String,
    val osVersion: String
)
