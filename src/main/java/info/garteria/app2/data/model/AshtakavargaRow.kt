package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One planet's Ashtakavarga row: bindu points per sign and their total. */
data class AshtakavargaRow(
    @SerializedName("bindus") val bindus: List<Int> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
