package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Sun times and related values for a single date.
 */
data class GoldenHourData(
    @SerializedName("date")
    val date: String,

    @SerializedName("sunrise")
    val sunrise: Long,
    @SerializedName("sunset")
    val sunset: Long,
    @SerializedName("solarNoon")
    val solarNoon: Long,

    @SerializedName("dayLengthSeconds")
    val dayLengthSeconds: Int,

    // Twilight times
    @SerializedName("civilTwilightStart")
    val civilTwilightStart: Long,
    @SerializedName("civilTwilightEnd")
    val civilTwilightEnd: Long,
    @SerializedName("nauticalTwilightStart")
    val nauticalTwilightStart: Long,
    @SerializedName("nauticalTwilightEnd")
    val nauticalTwilightEnd: Long,
    @SerializedName("astronomicalTwilightStart")
    val astronomicalTwilightStart: Long,
    @SerializedName("astronomicalTwilightEnd")
    val astronomicalTwilightEnd: Long,

    // Golden and blue hour windows
    @SerializedName("goldenHourMorningStart")
    val goldenHourMorningStart: Long,
    @SerializedName("goldenHourMorningEnd")
    val goldenHourMorningEnd: Long,
    @SerializedName("goldenHourEveningStart")
    val goldenHourEveningStart: Long,
    @SerializedName("goldenHourEveningEnd")
    val goldenHourEveningEnd: Long,
    @SerializedName("blueHourMorningStart")
    val blueHourMorningStart: Long,
    @SerializedName("blueHourMorningEnd")
    val blueHourMorningEnd: Long,
    @SerializedName("blueHourEveningStart")
    val blueHourEveningStart: Long,
    @SerializedName("blueHourEveningEnd")
    val blueHourEveningEnd: Long,

    @SerializedName("sunAltitudeNoon")
    val sunAltitudeNoon: Double,

    @SerializedName("sunCircuitRadius")
    val sunCircuitRadius: Double? = null,

    @SerializedName("sunEnochGate")
    val sunEnochGate: String? = null
)
