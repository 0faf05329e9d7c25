/*
 * Lists the RF transmission kinds. Each constant carries a lowercase wire string as `value`, uses
 * that same string as its Gson serialized name, and maps to a display label through `displayName`.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * RF transmission types.
 */
enum class RfType(val value: String) {
    @SerializedName("bluetooth_classic") BLUETOOTH_CLASSIC("bluetooth_classic"),
    @SerializedName("ble") BLE("ble"),
    @SerializedName("wifi") WIFI("wifi"),
    @SerializedName("wifi_direct") WIFI_DIRECT("wifi_direct"),
    @SerializedName("nfc") NFC("nfc"),
    @SerializedName("uwb") UWB("uwb"),
    @SerializedName("cellular") CELLULAR("cellular"),
    @SerializedName("hf_radio") HF_RADIO("hf_radio"),
    @SerializedName("satellite") SATELLITE("satellite"),
    @SerializedName("lora") LORA("lora"),
    @SerializedName("thread") THREAD("thread");

    /**
     * The label is computed on each access. The `when` has no else branch, so adding a constant
     * without a label fails to compile.
     */
    val displayName: String
        get() = when (this) {
            BLUETOOTH_CLASSIC -> "Bluetooth Classic"
            BLE -> "BLE"
            WIFI -> "Wi-Fi"
            WIFI_DIRECT -> "Wi-Fi Direct"
            NFC -> "NFC"
            UWB -> "UWB"
            CELLULAR -> "Cellular"
            HF_RADIO -> "HF Radio"
            SATELLITE -> "Satellite"
            LORA -> "LoRa"
            THREAD -> "Thread"
        }
}
