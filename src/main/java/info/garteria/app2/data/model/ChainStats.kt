package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Blockchain statistics
 */
data class ChainStats(
    @SerializedName("chainId")
    val chainId: String = "ypit-1",
    
    @SerializedName("latestHeight")
    val latestHeight: Long = 0,
    
    @SerializedName("totalTransactions")
    val totalTransactions: Long = 0,
    
    @SerializedName("totalValidators")
    val totalValidators: Int = 0,
    
    @SerializedName("bondedTokens")
    val bondedTokens: String = "0",
    
    @SerializedName("totalSupply")
    val totalSupply: String = "0",
    
    @SerializedName("inflationRate")
    val inflationRate: Double = 0.0,
    
    @SerializedName("averageBlockTime")
    val averageBlockTime: Double = 0.0
)
