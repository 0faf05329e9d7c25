package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Модель астрономического события (затмение, метеорный поток, соединение планет и т.д.)
 */
data class AstronomicalEvent(
    @SerializedName("id")
    val id: String,

    @SerializedName("type")
    val type: AstronomicalEventType,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("startTime")
    val startTime: Long = 0L,

    @SerializedName("endTime")
    val endTime: Long? = null,

    @SerializedName("peakTime")
    val peakTime: Long? = null,

    @SerializedName("objects")
    val objects: List<String> = emptyList(), // Планеты, созвездия, метеориты и т.д.

    @SerializedName("isVisibleFromLocation")
    val isVisibleFromLocation: Boolean = true,

    @SerializedName("magnitude")
    val magnitude: Double? = null,

    @SerializedName("imageUrl")
    val imageUrl: String? = null,

    @SerializedName("importance")
    val importance: EventImportance = EventImportance.NORMAL
)
