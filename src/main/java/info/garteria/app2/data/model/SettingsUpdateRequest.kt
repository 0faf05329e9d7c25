/*
 * Wraps a string-keyed map of values of any type, which Gson serializes under the settings JSON
 * key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SettingsUpdateRequest(
    @SerializedName("settings")
    val settings: Map<String, Any>
)
