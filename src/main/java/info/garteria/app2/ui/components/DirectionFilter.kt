/*
 * Three direction choices, each paired with its own label text.
 */
package info.garteria.app2.ui.components

enum class DirectionFilter(val label: String) {
    ALL("All"),
    TX("TX"),
    RX("RX")
}
