/*
 * Pairs an integer id with a string key read from JSON.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PrekeyData(@SerializedName("id") val id: Int, @SerializedName("key") val key: String)
