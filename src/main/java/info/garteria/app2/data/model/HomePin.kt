package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A user's content pin on the home grid.
 *
 * Pins reference source content (see `source*Id`) or external embedded
 * media. The `snapshot*` fields carry display data for rendering the tile.
 */
data class HomePin(
    @SerializedName("id") val id: String,

    @SerializedName("userId") val userId: String,

    @SerializedName("boardId") val boardId: String? = null,

    @SerializedName("pinType") val pinType: PinType,

    // ── Source content references ──

    @SerializedName("sourcePostId") val sourcePostId: String? = null,
    @SerializedName("sourceShareId") val sourceShareId: String? = null,
    @SerializedName("sourceMediaId") val sourceMediaId: String? = null,
    @SerializedName("sourceObservationId") val sourceObservationId: String? = null,
    @SerializedName("sourceCatchId") val sourceCatchId: String? = null,
    @SerializedName("sourceSpotId") val sourceSpotId: String? = null,
    @SerializedName("sourceRouteId") val sourceRouteId: String? = null,
    @SerializedName("sourcePlaceId") val sourcePlaceId: String? = null,
    @SerializedName("sourceStreamId") val sourceStreamId: String? = null,
    @SerializedName("sourceTalkgroupId") val sourceTalkgroupId: String? = null,
    @SerializedName("sourcePollId") val sourcePollId: String? = null,

    // ── External embed data ──

    /** Platform of the external content. */
    @SerializedName("externalPlatform") val externalPlatform: String? = null,

    /** Original shared URL. */
    @SerializedName("externalUrl") val externalUrl: String? = null,

    /** Embed HTML for the external content. */
    @SerializedName("externalEmbedHtml") val externalEmbedHtml: String? = null,

    /** Author name or handle of the external content. */
    @SerializedName("externalAuthor") val externalAuthor: String? = null,

    /** Thumbnail URL of the external content. */
    @SerializedName("externalThumbnail") val externalThumbnail: String? = null,

    /** Optional ID of the embedded item. */
    @SerializedName("externalEmbedId") val externalEmbedId: String? = null,

    // ── Grid layout metadata ──

    @SerializedName("tileSize") val tileSize: TileSize = TileSize.MEDIUM,

    /** Tile background color. */
    @SerializedName("tileColor") val tileColor: String? = null,

    /** Optional tile style preset. */
    @SerializedName("tileStyle") val tileStyle: String? = null,

    /** Grid column position. */
    @SerializedName("gridColumn") val gridColumn: Int? = null,

    /** Grid row position. */
    @SerializedName("gridRow") val gridRow: Int? = null,

    /** Sort order within a board. */
    @SerializedName("sortOrder") val sortOrder: Int = 0,

    // ── Snapshot display fields ──

    @SerializedName("snapshotTitle") val snapshotTitle: String? = null,
    @SerializedName("snapshotBody") val snapshotBody: String? = null,
    @SerializedName("snapshotImageUrl") val snapshotImageUrl: String? = null,

    /** Extra snapshot metadata. */
    @SerializedName("snapshotMetadata") val snapshotMetadata: String? = null,

    @SerializedName("snapshotUpdatedAt") val snapshotUpdatedAt: Long? = null,

    // ── User annotations ──

    /** User's personal note on this pin. */
    @SerializedName("userNote") val userNote: String? = null,

    /** User's tags for this pin. */
    @SerializedName("userTags") val userTags: List<String>? = null,

    // ── Pin status flags ──

    @SerializedName("isArchived") val isArchived: Boolean = false,
    @SerializedName("isDynamic") val isDynamic: Boolean = false,

    /** Refresh interval for dynamic snapshots, in seconds. */
    @SerializedName("refreshIntervalSec") val refreshIntervalSec: Int? = null,

    @SerializedName("lastTappedAt") val lastTappedAt: Long? = null,

    // ── Timestamps ──

    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("updatedAt") val updatedAt: Long = 0,
    @SerializedName("pinnedAt") val pinnedAt: Long = 0,
)
