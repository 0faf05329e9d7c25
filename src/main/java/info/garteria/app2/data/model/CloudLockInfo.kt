/*
 * Carries a lock's type, holder and expiry as mapped JSON fields.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CloudLockInfo(
    @SerializedName("lock_type") val lockType: String? = null,
    @SerializedName("lock_holder_id") val lockHolderId: Long? = null,
    @SerializedName("lock_expires_at") val lockExpiresAt: String? = null
) {
    /**
     * Only a present lock type counts as locked; holder and expiry play no part.
     */
    val isLocked: Boolean get() = lockType != null
}
