/*
 * Gson-mapped reply to a media move: a required message plus up to four new locations for the file
 * and its thumbnail.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Any path or URL key missing from the reply leaves that field null.
 */
data class MoveMediaItemResponse(
    @SerializedName("message")
    val message: String,
    @SerializedName("newFilePath")
    val newFilePath: String? = null,
    @SerializedName("newThumbnailPath")
    val newThumbnailPath: String? = null,
    @SerializedName("newUrl")
    val newUrl: String? = null,
    @SerializedName("newThumbnailUrl")
    val newThumbnailUrl: String? = null
)
