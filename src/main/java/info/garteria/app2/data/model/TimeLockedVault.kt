package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ===== Time Locked Vaults =====
data class TimeLockedVault(
    @SerializedName("vaultId") val vaultId: String,
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("denom") val denom: String = "uypc",
    @SerializedName("unlockTime") val unlockTime: Long = 0,
    @SerializedName("beneficiary") val beneficiary: String = "",
    @SerializedName("status") val status: String = "locked"
)
