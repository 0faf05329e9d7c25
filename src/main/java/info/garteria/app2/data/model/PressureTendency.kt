/*
 * Maps the JSON strings "rising", "falling" and "steady" to pressure tendency constants.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class PressureTendency {
    @SerializedName("rising")  RISING,
    @SerializedName("falling") FALLING,
    @SerializedName("steady")  STEADY
}
