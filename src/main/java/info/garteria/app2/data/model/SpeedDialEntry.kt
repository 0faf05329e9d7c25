/*
 * Links one speed dial position of a user to a contact user; every field has a default, so Gson
 * builds it through the no-argument constructor.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SpeedDialEntry(
    @SerializedName("id") val id: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("position") val position: Int = 1,
    @SerializedName("contactUserId") val contactUserId: String = "",
    @SerializedName("label") val label: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0
)
