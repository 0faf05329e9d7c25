/*
 * Lists the kinds of equipment an EquipmentProfile's equipmentType field can hold.
 */
package info.garteria.app2.data.model

/** Equipment type enum */
enum class EquipmentType {
    TELESCOPE, EYEPIECE, CAMERA, FILTER, MOUNT, BARLOW, FOCUSER, FINDER, GUIDER, OTHER
}
