/*
 * Lists the kinds of chat message, each constant read and written as the lowercase string shown.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class ChatMessageType {
    @SerializedName("text") TEXT,
    @SerializedName("system") SYSTEM,
    @SerializedName("reaction") REACTION,
    @SerializedName("file") FILE
}
