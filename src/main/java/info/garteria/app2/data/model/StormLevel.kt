/*
 * Storm severity levels, declared from quiet to severe_storm; Gson maps each lowercase wire value
 * to its constant.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Storm level enum
 */
enum class StormLevel {
    @SerializedName("quiet") QUIET,
    @SerializedName("unsettled") UNSETTLED,
    @SerializedName("active") ACTIVE,
    @SerializedName("minor_storm") MINOR_STORM,
    @SerializedName("major_storm") MAJOR_STORM,
    @SerializedName("severe_storm") SEVERE_STORM
}
