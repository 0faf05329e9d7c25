/*
 * Lists the transmission kinds; Gson reads and writes each constant as its annotated string.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class IonosphereTransmissionType {
    @SerializedName("voice") VOICE,
    @SerializedName("video") VIDEO,
    @SerializedName("data") DATA,
    /**
     * Serialized as "hf_radio", not the constant's own name.
     */
    @SerializedName("hf_radio") HF_RADIO
}
