package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Знак зодиака.
 */
data class ZodiacSign(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("name")
    val name: String,
    
    @SerializedName("symbol")
    val symbol: String,
    
    @SerializedName("startDegree")
    val startDegree: Double,
    
    @SerializedName("endDegree")
    val endDegree: Double,
    
    @SerializedName("element")
    val element: ZodiacElement,
    
    @SerializedName("modality")
    val modality: ZodiacModality,
    
    @SerializedName("polarity")
    val polarity: ZodiacPolarity,
    
    @SerializedName("rulingPlanet")
    val rulingPlanet: String,
    
    @SerializedName("modernRuler")
    val modernRuler: String? = null,
    
    // Дополнительные астрологические данные
    @SerializedName("exaltation")
    val exaltation: String? = null,
    
    @SerializedName("detriment")
    val detriment: String? = null,
    
    @SerializedName("fall")
    val fall: String? = null,
    
    @SerializedName("gemstone")
    val gemstone: String? = null,
    
    @SerializedName("tarotCard")
    val tarotCard: String? = null,
    
    @SerializedName("keywords")
    val keywords: String? = null,
    
    @SerializedName("bodyPart")
    val bodyPart: String? = null,
    
    @SerializedName("season")
    val season: String? = null
)
