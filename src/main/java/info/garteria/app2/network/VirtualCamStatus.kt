/*
 * Holds one flag telling whether a virtual camera output is active.
 */
package info.garteria.app2.network

data class VirtualCamStatus(
    val outputActive: Boolean
)
