package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 太阳周年视轨道数据
 */
data class SunCircuit(
    @SerializedName("date")
    val date: String,
    
    @SerializedName("circuitRadius")
    val circuitRadius: Double,  // 周年轨道半径
    
    @SerializedName("circuitHeight")
    val circuitHeight: Double,  // 周年轨道高度
    
    @SerializedName("currentGate")
    val currentGate: String? = null,  // 当前所在门
    
    @SerializedName("declination")
    val declination: Double,  // 赤纬
    
    @SerializedName("daylightHours")
    val daylightHours: Double  // 日照时长
)
