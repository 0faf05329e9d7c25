/*
 * Lists the notification kinds that Notification.type can hold, each bound by @SerializedName to
 * an identical JSON string.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches the JSON string exactly; a string not listed here decodes to null instead of
 * raising an error, so each new kind needs its own constant.
 */
enum class NotificationType {
    @SerializedName("NEW_MESSAGE") NEW_MESSAGE,
    @SerializedName("POST_LIKE") POST_LIKE,
    @SerializedName("POST_COMMENT") POST_COMMENT,
    @SerializedName("COMMENT_LIKE") COMMENT_LIKE,
    @SerializedName("NEW_FOLLOWER") NEW_FOLLOWER,
    @SerializedName("MENTION") MENTION,
    @SerializedName("REACTION") REACTION,
    @SerializedName("POST_EDITED") POST_EDITED,
    @SerializedName("REPOST") REPOST,
    @SerializedName("QUOTE") QUOTE,
    @SerializedName("APP_UPDATE") APP_UPDATE
}
