/*
 * Describes one source with a free-form settings map; isVisible defaults to true.
 */
package info.garteria.app2.network

data class ObsSource(
    val sourceName: String,
    val sourceType: String,
    val sourceKind: String,
    val sourceSettings: Map<String, Any>,
    val isVisible: Boolean = true
)
