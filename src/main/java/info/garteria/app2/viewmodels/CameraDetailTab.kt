/*
 * Enumerates the ten sections a camera detail view can switch between.
 */
package info.garteria.app2.viewmodels

enum class CameraDetailTab {
    STREAMS, RECORDINGS, EVENTS, PTZ, ALERTS, SETTINGS, SNAPSHOTS, PERMISSIONS, ANALYTICS, MAINTENANCE
}
