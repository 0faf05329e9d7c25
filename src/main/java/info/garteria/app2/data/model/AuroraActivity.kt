/*
 * Enumerates aurora activity levels, declared from weakest to strongest.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Уровень активности авроры
 */
enum class AuroraActivity {
    /**
     * Gson maps these lowercase JSON strings to the constants.
     */
    @SerializedName("none")
    NONE,

    @SerializedName("low")
    LOW,

    @SerializedName("moderate")
    MODERATE,

    @SerializedName("high")
    HIGH,

    @SerializedName("extreme")
    EXTREME
}
