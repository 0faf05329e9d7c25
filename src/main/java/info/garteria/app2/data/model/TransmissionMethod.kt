/*
 * Three transmission channels, each mapped by Gson to a lowercase JSON name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class TransmissionMethod {
    @SerializedName("hf") HF,
    @SerializedName("cellular") CELLULAR,
    @SerializedName("wifi") WIFI
}
