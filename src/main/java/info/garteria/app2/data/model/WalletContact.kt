/*
 * Stores a saved wallet address with its name, favorite flag and optional lastUsed value, mapped
 * to JSON by Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class WalletContact(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String,
    @SerializedName("isFavorite") val isFavorite: Boolean = false,
    @SerializedName("lastUsed") val lastUsed: Long? = null
)
