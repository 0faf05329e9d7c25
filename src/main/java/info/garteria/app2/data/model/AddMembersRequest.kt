package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Add Members Request
 */
data class AddMembersRequest(
    @SerializedName("memberIds")
    val memberIds: List<String>
)
