/*
 * Five named tabs, used as the current section value.
 */
package info.garteria.app2.viewmodels

enum class DroneTab { MAP, CONTROLS, ALERTS, FLIGHTS, SCHEDULES }
