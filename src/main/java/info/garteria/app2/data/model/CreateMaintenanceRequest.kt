package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Create Maintenance Request
 *
 * 创建维护记录请求
 */
data class CreateMaintenanceRequest(
    @SerializedName("service_type")
    val serviceType: String,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("shop_name")
    val shopName: String? = null,

    @SerializedName("odometer_at")
    val odometerAt: Int? = null,

    @SerializedName("performed_at")
    val performedAt: Long = System.currentTimeMillis(),

    @SerializedName("cost")
    val cost: Double? = null,

    @SerializedName("notes")
    val notes: String? = null
)
