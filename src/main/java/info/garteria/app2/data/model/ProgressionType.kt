/*
 * Progression kinds; with no SerializedName, JSON must carry the exact constant names.
 */
package info.garteria.app2.data.model

enum class ProgressionType { SECONDARY, SOLAR_ARC, PRIMARY }
