/*
 * Holds one camera's recording-storage settings and usage as an immutable value, with each
 * property bound by Gson to the snake_case JSON key in its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * When built from Kotlin code, only id and cameraId must be passed; the others take the defaults
 * shown, and the nullable retention, event-window and snapshot fields stay null unless given.
 */
data class CameraStorageConfig(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("retention_days") val retentionDays: Int = 30,
    @SerializedName("max_storage_gb") val maxStorageGb: Double = 50.0,
    @SerializedName("auto_delete_oldest") val autoDeleteOldest: Boolean = true,
    @SerializedName("storage_used_gb") val storageUsedGb: Double = 0.0,
    @SerializedName("storage_type") val storageType: String? = null,
    @SerializedName("storage_server") val storageServer: String? = null,
    @SerializedName("storage_path") val storagePath: String? = null,
    @SerializedName("retention_days_continuous") val retentionDaysContinuous: Int? = null,
    @SerializedName("retention_days_event") val retentionDaysEvent: Int? = null,
    @SerializedName("retention_days_snapshot") val retentionDaysSnapshot: Int? = null,
    @SerializedName("pre_event_seconds") val preEventSeconds: Int? = null,
    @SerializedName("post_event_seconds") val postEventSeconds: Int? = null,
    @SerializedName("snapshot_interval_seconds") val snapshotIntervalSeconds: Int? = null,
    @SerializedName("updated_at") val updatedAt: Long = 0,
)
