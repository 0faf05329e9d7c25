/*
 * Lists five grades from best to worst; Gson reads and writes the lowercase @SerializedName
 * strings instead of the constant names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Quality score for a propagation path.
 */
enum class PropagationQuality {
    @SerializedName("excellent")
    EXCELLENT,
    @SerializedName("good")
    GOOD,
    @SerializedName("fair")
    FAIR,
    @SerializedName("poor")
    POOR,
    @SerializedName("blackout")
    BLACKOUT
}
