/*
 * Reports one scan's result for an rf type as a Gson request body under snake_case keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * devicesFound defaults to 0, not null, so its key is still sent when a caller omits it.
 */
data class ReportScanRequest(
    @SerializedName("rf_type")
    val rfType: String,
    @SerializedName("scan_duration_ms")
    val scanDurationMs: Int? = null,
    @SerializedName("devices_found")
    val devicesFound: Int = 0,
    @SerializedName("location_lat")
    val locationLat: Double? = null,
    @SerializedName("location_lon")
    val locationLon: Double? = null,
    @SerializedName("scan_data")
    val scanData: String? = null
)
