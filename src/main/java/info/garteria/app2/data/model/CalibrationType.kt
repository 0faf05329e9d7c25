/*
 * The four calibration frame kinds used by CalibrationFrame.frameType.
 */
package info.garteria.app2.data.model

enum class CalibrationType {
    /**
     * With no SerializedName, Gson reads and writes these exact names.
     */
    DARK, FLAT, BIAS, DARK_FLAT
}
