/*
 * Three privacy levels; without SerializedName, Gson matches their exact constant names.
 */
package info.garteria.app2.data.model

enum class PrivacyLevel { PUBLIC, FOLLOWERS, PRIVATE }
