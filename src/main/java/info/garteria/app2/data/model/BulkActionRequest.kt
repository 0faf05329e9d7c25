/*
 * Gson-mapped request applying one action string to listed file ids, with optional folder ids and
 * a target share or folder, under snake_case JSON keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class BulkActionRequest(
    @SerializedName("action")
    val action: String,
    
    @SerializedName("file_ids")
    val fileIds: List<Long>,
    
    @SerializedName("folder_ids")
    val folderIds: List<Long>? = null,
    
    @SerializedName("target_share_id")
    val targetShareId: Long? = null,
    
    @SerializedName("target_folder_id")
    val targetFolderId: Long? = null
)
