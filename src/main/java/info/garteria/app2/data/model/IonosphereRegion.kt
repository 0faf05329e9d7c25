/*
 * Names the areas a conditions record can cover, each mapped to a lowercase snake_case JSON
 * string.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class IonosphereRegion {
	@SerializedName("north_america") NORTH_AMERICA,
	@SerializedName("south_america") SOUTH_AMERICA,
	@SerializedName("europe") EUROPE,
	@SerializedName("africa") AFRICA,
	@SerializedName("asia") ASIA,
	@SerializedName("oceania") OCEANIA,
	@SerializedName("polar_north") POLAR_NORTH,
	@SerializedName("polar_south") POLAR_SOUTH,
	/**
	 * GLOBAL belongs to the same enum as the specific areas, so a record carries exactly one
	 * region.
	 */
	@SerializedName("global") GLOBAL
}
