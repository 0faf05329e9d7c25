/*
 * Wraps one role string, which Gson serializes under the JSON key "role".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ChangeRoleRequest(
    @SerializedName("role")
    val role: String
)
