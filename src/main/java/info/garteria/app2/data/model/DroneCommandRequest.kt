/*
 * Gson-serialized command body: an action name plus an optional parameter map.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DroneCommandRequest(
    @SerializedName("action") val action: String,
    @SerializedName("params") val params: Map<String, Any>? = null,
)
