/*
 * Holds counts and percentages of HF versus cellular traffic for a window of hours, plus optional
 * SNR average, minimum and maximum that stay null when not supplied.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PropagationStats(
    @SerializedName("time_period_hours") val timePeriodHours: Int,
    @SerializedName("hf_count") val hfCount: Int,
    @SerializedName("cellular_count") val cellularCount: Int,
    @SerializedName("hf_percentage") val hfPercentage: Double,
    @SerializedName("cellular_percentage") val cellularPercentage: Double,
    @SerializedName("avg_snr") val avgSnr: Double? = null,
    @SerializedName("min_snr") val minSnr: Double? = null,
    @SerializedName("max_snr") val maxSnr: Double? = null
)
