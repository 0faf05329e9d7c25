/*
 * Request body for creating an access key; only keyType is required, and JSON names are
 * snake_case.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CreateAccessKeyRequest(
    @SerializedName("key_type") val keyType: String,
    @SerializedName("label") val label: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null
)
