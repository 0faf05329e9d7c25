/*
 * Describes one chain block, read from JSON through Gson's SerializedName keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only height is required; the other fields default to empty strings or zero.
 */
data class ChainBlock(
    @SerializedName("height")
    val height: Long,
    
    @SerializedName("hash")
    val hash: String = "",
    
    @SerializedName("proposer")
    val proposer: String = "",
    
    @SerializedName("txCount")
    val txCount: Int = 0,
    
    @SerializedName("timestamp")
    val timestamp: Long = 0,
    
    @SerializedName("gasUsed")
    val gasUsed: Long = 0
)
