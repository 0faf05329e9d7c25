/*
 * Carries the body of a pin update request, which Gson serializes under the listed JSON keys.
 * Every property is nullable and defaults to null, so a caller can build it with only the fields
 * it supplies.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves null properties out of the JSON under its default settings. For example,
 * UpdatePinRequest(sortOrder = 3) serializes to just {"sortOrder":3}.
 */
data class UpdatePinRequest(
    @SerializedName("boardId") val boardId: String? = null,
    @SerializedName("tileSize") val tileSize: TileSize? = null,
    // Per-pin appearance
    @SerializedName("tileColor") val tileColor: String? = null,
    @SerializedName("tileStyle")  val tileStyle: String? = null,
    // Annotations
    @SerializedName("userNote") val userNote: String? = null,
    @SerializedName("userTags") val userTags: List<String>? = null,
    @SerializedName("sortOrder") val sortOrder: Int? = null,
    @SerializedName("gridColumn") val gridColumn: Int? = null,
    @SerializedName("gridRow") val gridRow: Int? = null,
    @SerializedName("snapshotTitle") val snapshotTitle: String? = null,
    @SerializedName("snapshotBody") val snapshotBody: String? = null,
    @SerializedName("snapshotImageUrl") val snapshotImageUrl: String? = null,
    @SerializedName("snapshotMetadata") val snapshotMetadata: String? = null,
    @SerializedName("isDynamic") val isDynamic: Boolean? = null,
    @SerializedName("refreshIntervalSec") val refreshIntervalSec: Int? = null,
)
