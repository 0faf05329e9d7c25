/*
 * Gson request body for creating a tag; color is optional and defaults to null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CreateTagRequest(
    @SerializedName("tag_name") val tagName: String,
    @SerializedName("color")    val color:   String? = null,
)
