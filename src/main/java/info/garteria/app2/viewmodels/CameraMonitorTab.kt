/*
 * Enumerates the four camera monitor sections: sites, cameras, favorites and groups.
 */
package info.garteria.app2.viewmodels

enum class CameraMonitorTab {
    SITES, CAMERAS, FAVORITES, GROUPS
}
