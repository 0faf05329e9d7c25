package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ============= Cache & Storage Models =============

data class StorageStats(
    @SerializedName("appSize") val appSize: Long,
    @SerializedName("cacheStats") val cacheStats: CacheStats,
    @SerializedName("downloadsSize") val downloadsSize: Long,
    @SerializedName("totalUsed") val totalUsed: Long,
    @SerializedName("availableSpace") val availableSpace: Long
)
