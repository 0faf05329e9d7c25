/*
 * Enumerates reaction kinds; each constant's SerializedName gives the string Gson reads and
 * writes, which serializedName() also returns by reflection.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class ReactionCode {
    @SerializedName("praise") PRAISE,
    @SerializedName("thumbs_down") THUMBS_DOWN,
    @SerializedName("shrug") SHRUG,
    @SerializedName("heart") HEART,
    @SerializedName("fire") FIRE,
    @SerializedName("hundred") HUNDRED,
    @SerializedName("laugh") LAUGH,
    @SerializedName("think") THINK,
    @SerializedName("clap") CLAP,
    @SerializedName("sad") SAD,
    @SerializedName("angry") ANGRY,
    @SerializedName("telescope") TELESCOPE,
    /**
     * The wire key fishing differs from the constant name, so serializedName() yields fishing
     * rather than the fallback fishing_hook.
     */
    @SerializedName("fishing") FISHING_HOOK,
    @SerializedName("radio") RADIO,
    @SerializedName("rocket") ROCKET,
    @SerializedName("star") STAR,
    @SerializedName("wave") WAVE,
    @SerializedName("diamond") DIAMOND
}
