/*
 * Holds one audio source's name, type, volume, mute flag and sync offset.
 */
package info.garteria.app2.network

data class AudioSource(
    val sourceName: String,
    val sourceType: String,
    val volume: Float,
    val muted: Boolean,
    val syncOffset: Long
)
