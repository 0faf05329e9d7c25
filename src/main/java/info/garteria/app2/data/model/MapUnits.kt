package info.garteria.app2.data.model

/** Stored string values of the map units setting (AppSettings.mapUnits is a String). */
object MapUnits {
    const val METRIC = "metric"
}
