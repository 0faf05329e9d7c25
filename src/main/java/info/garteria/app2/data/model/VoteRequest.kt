/*
 * Gson request body for casting a vote: one wallet's chosen option on a proposal identified by a
 * numeric ID.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VoteRequest(
    @SerializedName("walletId")
    val walletId: String,
    @SerializedName("proposalId")
    val proposalId: Long,
    @SerializedName("option")
    val option: String
)
