/*
 * Holds a Gson-parsed contacts reply: a success flag and a list of contacts.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing key keeps its default, but an explicit JSON null makes data null.
 */
data class VoIPContactsResponse(
    @SerializedName("success")
    val success: Boolean = false,

    @SerializedName("data")
    val data: List<VoIPContact>? = emptyList()
)
