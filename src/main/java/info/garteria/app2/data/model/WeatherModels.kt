/*
 * Extension functions convert metric weather readings to imperial and back, and the formatters
 * render a metric value as text for a DisplayUnit, converting it first on the IMPERIAL branch.
 */
package info.garteria.app2.data.model

/**
 * Multiplying this first keeps the math in Double, so 9 / 5 never becomes integer 1; for example,
 * 20.0 gives 20 * 9 / 5 + 32 = 68.0.
 */
fun Double.celsiusToFahrenheit() = this * 9 / 5 + 32
fun Double.fahrenheitToCelsius() = (this - 32) * 5 / 9

fun Double.msToMph() = this * 2.23694
fun Double.mphToMs() = this / 2.23694

fun Double.mmToInches() = this / 25.4
fun Double.inchesToMm() = this * 25.4

fun Double.hpaToInHg() = this * 0.02953
fun Double.inHgToHpa() = this / 0.02953

fun Double.kmToMiles() = this * 0.621371
fun Double.milesToKm() = this / 0.621371

fun Double.cmToInches() = this / 2.54
fun Double.inchesToCm() = this * 2.54

// Display formatters
fun Double.formatTemp(unit: DisplayUnit): String {
    val value = when (unit) {
        DisplayUnit.METRIC -> this
        DisplayUnit.IMPERIAL -> celsiusToFahrenheit()
    }
    val symbol = when (unit) {
        DisplayUnit.METRIC -> "C"
        DisplayUnit.IMPERIAL -> "F"
    }
    // toInt truncates toward zero rather than rounding, so 21.9 shows "21°C" and -0.5 shows "0°C".
    return "${value.toInt()}°$symbol"
}

fun Double.formatWindSpeed(unit: DisplayUnit): String = when (unit) {
    // String.format uses the default locale, so the decimal separator may be a comma.
    DisplayUnit.METRIC -> "${"%.1f".format(this)} m/s"
    DisplayUnit.IMPERIAL -> "${"%.1f".format(msToMph())} mph"
}

fun Double.formatPressure(unit: DisplayUnit): String = when (unit) {
    DisplayUnit.METRIC -> "${"%.1f".format(this)} hPa"
    // For example, 1013.25 hPa times 0.02953 gives "29.92 inHg".
    DisplayUnit.IMPERIAL -> "${"%.2f".format(hpaToInHg())} inHg"
}

fun Double.formatVisibility(unit: DisplayUnit): String = when (unit) {
    DisplayUnit.METRIC -> "${"%.1f".format(this)} km"
    DisplayUnit.IMPERIAL -> "${"%.1f".format(kmToMiles())} mi"
}

fun Double.formatPrecipitation(unit: DisplayUnit): String = when (unit) {
    DisplayUnit.METRIC -> "${"%.1f".format(this)} mm"
    DisplayUnit.IMPERIAL -> "${"%.2f".format(mmToInches())} in"
}
