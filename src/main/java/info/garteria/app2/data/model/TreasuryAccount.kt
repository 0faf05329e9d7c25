/*
 * Gson-mapped treasury account holding a balance in a denomination, plus a list of signers and a
 * signature threshold.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TreasuryAccount(
    @SerializedName("accountId") val accountId: String,
    @SerializedName("name") val name: String = "",
    @SerializedName("balance") val balance: String = "0",
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("signers") val signers: List<String> = emptyList(),
    @SerializedName("requiredSignatures") val requiredSignatures: Int = 1
)
