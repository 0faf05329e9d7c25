package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Pagination metadata
 */
data class PaginationInfo(
    @SerializedName("page")
    val page: Int = 0,
    @SerializedName("size")
    val size: Int = 20,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("totalPages")
    val totalPages: Int = 0
)
