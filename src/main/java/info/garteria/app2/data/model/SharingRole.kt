/*
 * Which side of a sharing session a user holds, written to JSON as sharer or recipient.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SharingRole {
    @SerializedName("sharer") SHARER,
    @SerializedName("recipient") RECIPIENT
}
