/*
 * Request body that carries free-form settings under one sourceSettings property.
 */
package info.garteria.app2.network

data class UpdateSourceRequest(
    val sourceSettings: Map<String, Any>
)
