package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 太阳数据模型 - 严格映射API响应字段
 */
data class SunData(
    @SerializedName("ra")
    val rightAscension: Double,  // 赤经
    
    @SerializedName("dec")
    val declination: Double,  // 赤纬
    
    @SerializedName("altitude")
    val altitude: Double,  // 高度角
    
    @SerializedName("azimuth")
    val azimuth: Double,  // 方位角
    
    @SerializedName("riseTime")
    val riseTime: Long,  // 日出时间戳
    
    @SerializedName("transitTime")
    val transitTime: Long,  // 中天时间戳
    
    @SerializedName("setTime")
    val setTime: Long,  // 日落时间戳
    
    @SerializedName("civilTwilightStart")
    val civilTwilightStart: Long,  // 民用晨曦开始
    
    @SerializedName("civilTwilightEnd")
    val civilTwilightEnd: Long,  // 民用晨曦结束
    
    @SerializedName("nauticalTwilightStart")
    val nauticalTwilightStart: Long,  // 航海晨曦开始
    
    @SerializedName("nauticalTwilightEnd")
    val nauticalTwilightEnd: Long,  // 航海晨曦结束
    
    @SerializedName("astronomicalTwilightStart")
    val astronomicalTwilightStart: Long,  // 天文晨曦开始
    
    @SerializedName("astronomicalTwilightEnd")
    val astronomicalTwilightEnd: Long,  // 天文晨曦结束
    
    @SerializedName("solarNoon")
    val solarNoon: Long,  // 太阳正午
    
    @SerializedName("dayLength")
    val dayLength: Long,  // 昼长
    
    @SerializedName("distanceAu")
    val distanceAu: Double,  // 距离(AU)
    
    @SerializedName("angularDiameter")
    val angularDiameter: Double  // 角直径
)
