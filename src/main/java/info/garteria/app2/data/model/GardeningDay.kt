package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 园艺日期模型
 */
data class GardeningDay(
    @SerializedName("date")
    val date: String,               // 日期

    @SerializedName("moonSign")
    val moonSign: String,           // 月亮星座

    @SerializedName("element")
    val element: ZodiacElement,     // 星座元素

    @SerializedName("dayType")
    val dayType: String,            // 日类型

    @SerializedName("moonPhase")
    val moonPhase: String,          // 月相

    @SerializedName("isWaxing")
    val isWaxing: Boolean,          // 是否为盈月

    @SerializedName("activities")
    val activities: List<String> = emptyList(),

    @SerializedName("avoidActivities")
    val avoidActivities: List<String> = emptyList(),

    @SerializedName("rating")
    val rating: Int                 // 评分
)
