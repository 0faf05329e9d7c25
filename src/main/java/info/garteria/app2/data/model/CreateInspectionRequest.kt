package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Request body to record an inspection */
data class CreateInspectionRequest(
    @SerializedName("inspection_type")  val inspectionType:  String,
    @SerializedName("result")           val result:          String? = null,
    @SerializedName("inspection_date")  val inspectionDate:  Long = System.currentTimeMillis(),
    @SerializedName("expiry_date")      val expiryDate:      Long? = null,
    @SerializedName("station_name")     val stationName:     String? = null,
    @SerializedName("odometer_at")      val odometerAt:      Int? = null,
    @SerializedName("cost")             val cost:            Double? = null
)
