/*
 * Groups unbonding entries under one validator address; entries defaults to an empty list.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class UnbondingDelegation(
    @SerializedName("validatorAddress") val validatorAddress: String,
    @SerializedName("entries") val entries: List<UnbondingEntry> = emptyList()
)
