package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * استجابة حذف الملف
 */
data class DeleteMediaResponse(
    @SerializedName("message")
    val message: String,
    @SerializedName("fileMoved")
    val fileMoved: Boolean = false,
    @SerializedName("recycleBinPath")
    val recycleBinPath: String? = null
)
