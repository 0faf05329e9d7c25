/*
 * Holds a share description that Gson maps from snake_case JSON keys, and turns its byte counts
 * into short size labels. Both label methods work the same way: each picks the largest binary
 * (1024-based) unit that the value reaches.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A network share (NFS by default) that can be mounted, with its space usage.
 */
data class AvailableShare(
    @SerializedName("host")             val host: String,
    @SerializedName("remote_path")      val remotePath: String,
    @SerializedName("share_type")       val shareType: String = "nfs",
    @SerializedName("is_read_only")     val isReadOnly: Boolean = false,
    @SerializedName("mounted")          val mounted: Boolean = false,
    @SerializedName("writable")         val writable: Boolean = false,
    @SerializedName("total_space_bytes")val totalSpaceBytes: Long = 0,
    @SerializedName("free_space_bytes") val freeSpaceBytes: Long = 0,
) {
    fun getTotalSpaceLabel(): String = when {
        // Thresholds are 1024^4 for TB, 1024^3 for GB and 1024^2 for MB; for example 1_610_612_736
        // bytes is below the TB threshold but reaches the GB one, giving "1.5 GB".
        totalSpaceBytes >= 1_099_511_627_776L -> "%.1f TB".format(totalSpaceBytes / 1_099_511_627_776.0)
        totalSpaceBytes >= 1_073_741_824L     -> "%.1f GB".format(totalSpaceBytes / 1_073_741_824.0)
        // Values under 1_048_576 fall through to whole kilobytes, so the default of 0 gives "0
        // KB".
        totalSpaceBytes >= 1_048_576L         -> "%.1f MB".format(totalSpaceBytes / 1_048_576.0)
        else                                  -> "%.0f KB".format(totalSpaceBytes / 1024.0)
    }

    /**
     * Uses the same scale as the total label; format() uses the default locale, so the decimal
     * separator may be a comma.
     */
    fun getFreeSpaceLabel(): String = when {
        freeSpaceBytes >= 1_099_511_627_776L -> "%.1f TB".format(freeSpaceBytes / 1_099_511_627_776.0)
        freeSpaceBytes >= 1_073_741_824L     -> "%.1f GB".format(freeSpaceBytes / 1_073_741_824.0)
        freeSpaceBytes >= 1_048_576L         -> "%.1f MB".format(freeSpaceBytes / 1_048_576.0)
        else                                 -> "%.0f KB".format(freeSpaceBytes / 1024.0)
    }
}
