package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Pre-programmed climate schedule for a vehicle.
 */
data class VehicleClimateSchedule(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("departure_time") val departureTime: String,
    @SerializedName("days_of_week") val daysOfWeek: String = "mon,tue,wed,thu,fri",  // CSV
    @SerializedName("target_temp_f") val targetTempF: Int = 72,
    @SerializedName("seat_heat_driver") val seatHeatDriver: Int = 0,
    @SerializedName("seat_heat_passenger") val seatHeatPassenger: Int = 0,
    @SerializedName("seat_cool_driver") val seatCoolDriver: Int = 0,
    @SerializedName("seat_cool_passenger") val seatCoolPassenger: Int = 0,
    @SerializedName("steering_heat") val steeringHeat: Boolean = false,
    @SerializedName("defrost") val defrost: Boolean = false,
    @SerializedName("precondition_min") val preconditionMin: Int = 15,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("updated_at") val updatedAt: Long = 0L,
)
