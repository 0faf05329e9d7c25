/*
 * Wraps one page of media items with paging fields. Without other values, offset is 0, limit is
 * 100, hasMore is false and success is true.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class MediaItemsResponse(
	@SerializedName("items") val items: List<MediaItem>,
	@SerializedName("success") val success: Boolean = true,
	@SerializedName("hasMore") val hasMore: Boolean = false,
	@SerializedName("total") val total: Int = 0,
	@SerializedName("offset") val offset: Int = 0,
	@SerializedName("limit") val limit: Int = 100
)
