/*
 * Groups the days of one calendar month, keyed by year and month number.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class MoonCalendarMonth(
    @SerializedName("year") val year: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("days") val days: List<MoonCalendarDay>
)
