package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Получить serialized name (значение @SerializedName) через рефлексию.
 * Если аннотации нет - возвращает имя в lowercase.
 */
fun ReactionCode.serializedName(): String =
    try {
        val field = this.javaClass.getField(this.name)
        val annotation = field.getAnnotation(SerializedName::class.java)
        annotation?.value ?: this.name.lowercase()
    } catch (_: Exception) {
        // Lowercase fallback differs for FISHING_HOOK: "fishing_hook" instead of "fishing".
        this.name.lowercase()
    }
