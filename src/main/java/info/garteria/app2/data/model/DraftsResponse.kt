/*
 * Wraps the list of message drafts found under the JSON "drafts" key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DraftsResponse(
    @SerializedName("drafts") val drafts: List<MessageDraft>
)
