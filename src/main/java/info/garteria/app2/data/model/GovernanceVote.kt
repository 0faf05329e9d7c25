/*
 * Records one voter's chosen option on a proposal, mapped to JSON keys through Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class GovernanceVote(
    @SerializedName("proposalId") val proposalId: Long,
    @SerializedName("voter") val voter: String,
    @SerializedName("option") val option: String
)
