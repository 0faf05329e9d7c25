/*
 * Holds one required, non-null profile name for a profile switch request.
 */
package info.garteria.app2.network

data class SwitchProfileRequest(
    val profileName: String
)
