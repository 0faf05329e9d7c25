/*
 * Holds one lending pool's state as Gson maps it, with each JSON key matching its property name;
 * token amounts stay strings while rates and collateralFactor are doubles.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults fill any argument left out when a pool is built in Kotlin code.
 */
data class LendingPool(
    @SerializedName("poolId") val poolId: String,
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("totalDeposited") val totalDeposited: String = "0",
    @SerializedName("totalBorrowed") val totalBorrowed: String = "0",
    @SerializedName("supplyApy") val supplyApy: Double = 0.0,
    @SerializedName("borrowApy") val borrowApy: Double = 0.0,
    @SerializedName("utilizationRate") val utilizationRate: Double = 0.0,
    @SerializedName("collateralFactor") val collateralFactor: Double = 0.75
)
