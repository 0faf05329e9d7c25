/*
 * Holds the values that start a chunked file upload, sent as JSON with snake_case keys: file name,
 * total and chunk sizes, target share and folder, and an idempotency key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class UploadInitRequest(
    @SerializedName("filename")        val filename: String,
    @SerializedName("total_size")      val totalSize: Long,
    @SerializedName("chunk_size")      val chunkSize: Long,
    @SerializedName("share_id")        val shareId: Long,
    @SerializedName("folder_id")       val folderId: Long,
    @SerializedName("idempotency_key") val idempotencyKey: String
)
