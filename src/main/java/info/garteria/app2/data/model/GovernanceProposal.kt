/*
 * Holds one governance proposal as exchanged as JSON through Gson, with each property bound by
 * @SerializedName to a key of the same name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only proposalId is required in Kotlin; the rest default to empty text, 0L times, or "0" amounts.
 * Vote tallies and the deposit are kept as numeric strings, so any arithmetic on them needs
 * parsing first.
 */
data class GovernanceProposal(
    @SerializedName("proposalId") val proposalId: Long,
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("proposer") val proposer: String = "",
    @SerializedName("submitTime") val submitTime: Long = 0L,
    @SerializedName("depositEndTime") val depositEndTime: Long = 0L,
    @SerializedName("votingStartTime") val votingStartTime: Long = 0L,
    @SerializedName("votingEndTime") val votingEndTime: Long = 0L,
    @SerializedName("yesVotes") val yesVotes: String = "0",
    @SerializedName("noVotes") val noVotes: String = "0",
    @SerializedName("abstainVotes") val abstainVotes: String = "0",
    @SerializedName("vetoVotes") val vetoVotes: String = "0",
    @SerializedName("totalDeposit") val totalDeposit: String = "0"
)
