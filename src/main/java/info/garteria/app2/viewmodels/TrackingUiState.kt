/*
 * Models the tracking screen state as exactly one of four cases: loading, success, empty, or an
 * error with its message.
 */
package info.garteria.app2.viewmodels

sealed class TrackingUiState {
    object Loading : TrackingUiState()
    object Success : TrackingUiState()
    data class Error(val message: String) : TrackingUiState()
    object Empty : TrackingUiState()
}
