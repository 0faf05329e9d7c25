/*
 * Describes one media entry as Gson-mapped JSON. Only id, title, url and playlistId have no
 * default. Every other property defaults to null, except mimeType, which defaults to "video/mp4".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property's name, so renaming a Kotlin property keeps its JSON
 * key. playlistId is a required String, which ties every item to one playlist.
 */
data class MediaItem(
	@SerializedName("id") val id: String,
	@SerializedName("title") val title: String,
	@SerializedName("description") val description: String? = null,
	@SerializedName("url") val url: String,
	@SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
	@SerializedName("duration") val duration: Long? = null,
	@SerializedName("fileSize") val fileSize: Long? = null,
	@SerializedName("mimeType") val mimeType: String = "video/mp4",
	@SerializedName("playlistId") val playlistId: String,
	@SerializedName("createdAt") val createdAt: Long? = null,
	@SerializedName("artist") val artist: String? = null,
	@SerializedName("album") val album: String? = null,
	// Storage paths of the media file and its thumbnail
	@SerializedName("storagePath") val storagePath: String? = null,
	@SerializedName("thumbnailStoragePath") val thumbnailStoragePath: String? = null,
	@SerializedName("channel") val channel: String? = null
)
