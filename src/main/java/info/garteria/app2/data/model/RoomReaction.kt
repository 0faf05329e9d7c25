package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Reaction types: thumbs_up, thumbs_down, clap, heart, laugh, surprise
 */
enum class RoomReaction {
    /**
     * Gson reads and writes the lowercase annotation names, not the constant names.
     */
    @SerializedName("thumbs_up") THUMBS_UP,
    @SerializedName("thumbs_down") THUMBS_DOWN,
    @SerializedName("clap") CLAP,
    @SerializedName("heart") HEART,
    @SerializedName("laugh") LAUGH,
    @SerializedName("surprise") SURPRISE
}
