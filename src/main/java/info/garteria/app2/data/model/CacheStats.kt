/*
 * Gson-mapped snapshot of a total size and four per-category sizes, all Long, under keys matching
 * the property names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CacheStats(
    @SerializedName("totalSize")
    val totalSize: Long,
    
    @SerializedName("imageCache")
    val imageCache: Long,
    
    @SerializedName("mediaCache")
    val mediaCache: Long,
    
    @SerializedName("offlineMapsCache")
    val offlineMapsCache: Long,
    
    @SerializedName("databaseSize")
    val databaseSize: Long
)
