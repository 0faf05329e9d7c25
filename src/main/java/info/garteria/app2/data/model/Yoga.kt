package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Йога в гороскопе.
 */
data class Yoga(
    @SerializedName("name")
    val name: String,
    
    @SerializedName("type")
    val type: String,
    
    @SerializedName("planets")
    val planets: List<String> = emptyList(), // Планеты, образующие йогу
    
    @SerializedName("houses")
    val houses: List<Int> = emptyList(), // Дома, участвующие в йоге
    
    @SerializedName("isPresent")
    val isPresent: Boolean = true, // Присутствует ли йога
    
    @SerializedName("strength")
    val strength: Double? = null, // Сила йоги
    
    @SerializedName("description")
    val description: String? = null
)
