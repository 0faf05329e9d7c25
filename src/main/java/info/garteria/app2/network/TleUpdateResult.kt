/*
 * Reports updated, added and error counts, plus a lastUpdated value held as a Long.
 */
package info.garteria.app2.network

data class TleUpdateResult(
    val updated: Int,
    val added: Int,
    val errors: Int,
    val lastUpdated: Long
)
