/*
 * Describes the JSON body sent to create a pin, serialized through Gson with each key spelled
 * exactly as its property. Only pinType must be given. Every other field defaults to null, and
 * Gson leaves null fields out of its output unless its instance is set to serialize nulls, so
 * callers fill in just the fields that apply.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The class enforces no combination of the source, external, tile or snapshot fields, and no range
 * for refreshIntervalSec; whatever the caller sets is sent as is.
 */
data class CreatePinRequest(
    @SerializedName("pinType") val pinType: PinType,
    @SerializedName("boardId") val boardId: String? = null,
    @SerializedName("sourcePostId") val sourcePostId: String? = null,
    @SerializedName("sourceShareId") val sourceShareId: String? = null,
    @SerializedName("sourceMediaId") val sourceMediaId: String? = null,
    @SerializedName("sourceObservationId") val sourceObservationId: String? = null,
    @SerializedName("sourceCatchId") val sourceCatchId: String? = null,
    @SerializedName("sourceSpotId") val sourceSpotId: String? = null,
    @SerializedName("sourceRouteId") val sourceRouteId: String? = null,
    @SerializedName("sourcePlaceId") val sourcePlaceId: String? = null,
    @SerializedName("sourceStreamId") val sourceStreamId: String? = null,
    @SerializedName("externalPlatform") val externalPlatform: String? = null,
    @SerializedName("externalUrl") val externalUrl: String? = null,
    @SerializedName("tileSize") val tileSize: TileSize? = null,
    @SerializedName("tileColor") val tileColor: String? = null,
    @SerializedName("tileStyle") val tileStyle: String? = null,
    @SerializedName("userNote") val userNote: String? = null,
    @SerializedName("userTags") val userTags: List<String>? = null,
    @SerializedName("isDynamic") val isDynamic: Boolean? = null,
    @SerializedName("refreshIntervalSec") val refreshIntervalSec: Int? = null,
    @SerializedName("snapshotTitle") val snapshotTitle: String? = null,
    @SerializedName("snapshotBody") val snapshotBody: String? = null,
    @SerializedName("snapshotImageUrl") val snapshotImageUrl: String? = null,
    @SerializedName("snapshotMetadata") val snapshotMetadata: String? = null
)
