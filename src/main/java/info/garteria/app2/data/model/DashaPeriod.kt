package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * DashaPeriod model for dasha calculation
 * تمثل فترة في نظام الداشا الفيدية
 */
data class DashaPeriod(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("dashaSystem")
    val dashaSystem: String,
    
    @SerializedName("level") 
    val level: DashaLevel,
    
    @SerializedName("planet")
    val planet: String,
    
    @SerializedName("subPlanet")
    val subPlanet: String? = null, // for sub periods
    
    @SerializedName("subSubPlanet")
    val subSubPlanet: String? = null, // for sub-sub periods
    
    @SerializedName("startDate")
    val startDate: Long,
    
    @SerializedName("endDate")
    val endDate: Long,
    
    @SerializedName("durationDays")
    val durationDays: Int,
    
    @SerializedName("isCurrent")
    val isCurrent: Boolean = false,
    
    @SerializedName("interpretation")
    val interpretation: String? = null
)
