/*
 * Models storage quota figures read from JSON and turns them into a usage percentage and readable
 * size labels.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CloudQuota(
    @SerializedName("quota_bytes") val quotaBytes: Long = 0,
    @SerializedName("used_bytes") val usedBytes: Long = 0,
    @SerializedName("file_count") val fileCount: Long = 0,
    @SerializedName("trash_bytes") val trashBytes: Long = 0
) {
    /**
     * A zero or negative quota yields 0.0 rather than dividing by it; 536,870,912 used of
     * 1,073,741,824 gives 50.0.
     */
    val usedPercent: Double get() = if (quotaBytes > 0) usedBytes * 100.0 / quotaBytes else 0.0
    val quotaLabel: String get() = formatBytes(quotaBytes)
    val usedLabel: String get() = formatBytes(usedBytes)
    /**
     * This scale reaches terabytes but has no byte tier, so 300 bytes shows as "0 KB".
     */
    internal fun formatBytes(bytes: Long): String = when {
        bytes >= 1_099_511_627_776 -> "%.1f TB".format(bytes / 1_099_511_627_776.0)
        bytes >= 1_073_741_824 -> "%.1f GB".format(bytes / 1_073_741_824.0)
        bytes >= 1_048_576 -> "%.1f MB".format(bytes / 1_048_576.0)
        else -> "%.0f KB".format(bytes / 1024.0)
    }
}
