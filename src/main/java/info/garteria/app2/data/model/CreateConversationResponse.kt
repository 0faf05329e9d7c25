/*
 * Gson-mapped reply carrying a conversation id. When built in Kotlin, isNew defaults to true and
 * type to null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CreateConversationResponse(
    @SerializedName("id") val id: String,
    @SerializedName("isNew") val isNew: Boolean = true,
    @SerializedName("type") val type: String? = null
)
