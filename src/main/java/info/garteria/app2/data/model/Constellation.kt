package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Созвездие - модель для хранения информации о созвездиях
 */
data class Constellation(
    @SerializedName("id")
    val id: String,                          // Уникальный идентификатор

    @SerializedName("name")
    val name: String,                        // Название созвездия

    @SerializedName("latinName")
    val latinName: String,                   // Латинское название (например, "Ursa Major")

    @SerializedName("genitive")
    val genitive: String,                    // Родительный падеж латинского названия (например, "Ursae Majoris")

    @SerializedName("meaning")
    val meaning: String? = null,             // Значение названия

    // Небесные координаты созвездия
    @SerializedName("ra")
    val rightAscension: Double,              // Прямое восхождение

    @SerializedName("dec")
    val declination: Double,                 // Склонение

    @SerializedName("area")
    val area: Double,                        // Площадь

    // Информация о звёздах
    @SerializedName("brightestStar")
    val brightestStar: String? = null,       // Самая яркая звезда

    @SerializedName("stars")
    val stars: List<String> = emptyList(),   // Список звёзд созвездия

    // Геометрия созвездия для отрисовки
    @SerializedName("asterismLines")
    val asterismLines: List<AsterismLine> = emptyList(),  // Линии, соединяющие звёзды

    // Дополнительная информация
    @SerializedName("mythology")
    val mythology: String? = null,           // Мифологическая история

    @SerializedName("isCircumpolar")
    val isCircumpolar: Boolean = false,      // Незаходящее (околополярное) созвездие

    @SerializedName("bestMonth")
    val bestMonth: Int? = null,              // Лучший месяц для наблюдения

    // Видимость и положение на небе
    @SerializedName("isVisible")
    val isVisible: Boolean = false,          // Видно ли созвездие

    @SerializedName("centerAltitude")
    val centerAltitude: Double? = null,      // Высота центра над горизонтом

    @SerializedName("centerAzimuth")
    val centerAzimuth: Double? = null        // Азимут центра
)
