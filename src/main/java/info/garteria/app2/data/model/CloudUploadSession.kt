/*
 * Holds one upload session parsed by Gson and adds a computed progress value from its chunk
 * counters.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CloudUploadSession(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("filename") val filename: String,
    @SerializedName("total_size") val totalSize: Long = 0,
    @SerializedName("chunk_size") val chunkSize: Long = 0,
    @SerializedName("total_chunks") val totalChunks: Int = 0,
    @SerializedName("uploaded_chunks") val uploadedChunks: Int = 0,
    @SerializedName("status") val status: String = "pending",
    @SerializedName("share_id") val shareId: Long,
    @SerializedName("folder_id") val folderId: Long,
    @SerializedName("created_at") val createdAt: String = ""
) {
    /**
     * Converts to Float before dividing so the result is fractional, e.g. 3 of 4 chunks gives 75f;
     * zero totalChunks returns 0f instead of dividing.
     */
    val progressPercent: Float
        get() = if (totalChunks > 0) uploadedChunks.toFloat() / totalChunks * 100f else 0f
}
