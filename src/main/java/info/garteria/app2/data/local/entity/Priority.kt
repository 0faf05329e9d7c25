/*
 * Maps four priority levels to rising integer weights, from LOW to URGENT.
 */
package info.garteria.app2.data.local.entity

enum class Priority(val value: Int) {
    LOW(1),
    NORMAL(5),
    HIGH(10),
    URGENT(20),
}
