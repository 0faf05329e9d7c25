/*
 * Holds a single count read from the JSON field "count".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PreKeyCountResponse(@SerializedName("count") val count: Int)
