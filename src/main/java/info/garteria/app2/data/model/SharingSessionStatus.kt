/*
 * Lifecycle states of a sharing session, which Gson reads and writes as lowercase strings.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SharingSessionStatus {
    @SerializedName("pending") PENDING,
    @SerializedName("active") ACTIVE,
    @SerializedName("paused") PAUSED,
    /**
     * Gson yields null for a JSON value that matches none of these names.
     */
    @SerializedName("expired") EXPIRED,
    @SerializedName("cancelled") CANCELLED
}
