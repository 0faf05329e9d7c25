/*
 * Gson-mapped body for creating a playlist: name required, description optional.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CreatePlaylistRequest(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null
)
