/*
 * Health level that Gson writes and reads as lowercase good, degraded or failed.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class PropagationStatus {
    @SerializedName("good") GOOD,
    @SerializedName("degraded") DEGRADED,
    @SerializedName("failed") FAILED,
}
