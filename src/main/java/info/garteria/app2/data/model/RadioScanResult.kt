package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One reported radio scan, filterable by RF type. */
data class RadioScanResult(
    @SerializedName("id") val id: String = "",
    @SerializedName("rf_type") val rfType: String = ""
)
