/*
 * Lists wallet transaction kinds; Gson maps each constant to and from the lowercase string in its
 * annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Tipe transaksi
 */
enum class WalletTransactionType {
    @SerializedName("send")
    SEND,

    @SerializedName("receive")
    RECEIVE,

    @SerializedName("delegate")
    DELEGATE,

    @SerializedName("undelegate")
    UNDELEGATE,

    /**
     * Its wire string joins two words with an underscore.
     */
    @SerializedName("claim_rewards")
    CLAIM_REWARDS,

    @SerializedName("vote")
    VOTE,

    @SerializedName("swap")
    SWAP,

    @SerializedName("other")
    OTHER,
}
