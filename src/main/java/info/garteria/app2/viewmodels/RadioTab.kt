/*
 * Names the four tabs a RadioUiState can mark as selected.
 */
package info.garteria.app2.viewmodels

enum class RadioTab { DEVICES, PACKETS, TRANSMISSIONS, ANTENNAS }
