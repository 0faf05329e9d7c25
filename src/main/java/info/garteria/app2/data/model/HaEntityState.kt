package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A single entity state from GET /api/states
 */
data class HaEntityState(
    @SerializedName("entity_id")
    val entityId: String,
    /** "home" | "not_home" | "<zone_name>" — raw HA state value */
    @SerializedName("state")
    val state: String,
    @SerializedName("attributes")
    val attributes: HaEntityAttributes? = null,
    @SerializedName("last_updated")
    val lastUpdated: String? = null
)
