/*
 * Declaration order makes CRITICAL compare highest among the four ranks.
 */
package info.garteria.app2.data.model

enum class TargetPriority {
    LOW,
    MEDIUM,
    HIGH,
    CRITICAL,
}
