/*
 * Carries a draft's content with an optional reply target and attachments, the latter held as one
 * string.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SaveDraftRequest(
    @SerializedName("content") val content: String?,
    @SerializedName("replyToId") val replyToId: String? = null,
    @SerializedName("attachments") val attachments: String? = null
)
