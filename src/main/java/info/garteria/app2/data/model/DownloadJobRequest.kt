/*
 * Describes a download job request, with each property written under the JSON key named in its
 * SerializedName annotation; callers constructing it in Kotlin must supply only url and
 * playlistId.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The url may be null, while playlistId is required and non-null.
 */
data class DownloadJobRequest(
    @SerializedName("url") val url: String?,
    @SerializedName("playlistId") val playlistId: String,
    @SerializedName("jobType") val jobType: String = "video",
    @SerializedName("title") val title: String? = null,
    @SerializedName("quality") val quality: String = "best",
    @SerializedName("audioOnly") val audioOnly: Boolean = false,
    @SerializedName("downloadSubtitles") val downloadSubtitles: Boolean = false,
    @SerializedName("priority") val priority: Int = 5,
    @SerializedName("clientJobId") val clientJobId: String? = null
)
