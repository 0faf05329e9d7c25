package info.garteria.app2.data.model

// Map tile providers
enum class MapTileProvider {
	/**
	 * Gson and valueOf match these constants by name, so renaming changes stored values.
	 */
	DEFAULT,
	MAPBOX,
	OPENTOPOMAP,
	SATELLITE,
	CUSTOM
}
