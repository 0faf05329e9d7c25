/*
 * Enumerates nine vehicle tab values, whose ordinals follow declaration order.
 */
package info.garteria.app2.viewmodels

enum class VehicleTab { OVERVIEW, TRIPS, MAINTENANCE, FUEL, ALERTS, GEOFENCES, DIAGNOSTICS, DASHCAM, SETTINGS }
