/*
 * Lists the stages a call passes through; Gson reads and writes each as its annotated lowercase
 * string, such as on_hold for ON_HOLD.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class CallState {
    @SerializedName("idle")        IDLE,
    @SerializedName("ringing")     RINGING,
    @SerializedName("connecting")  CONNECTING,
    @SerializedName("connected")   CONNECTED,
    @SerializedName("on_hold")     ON_HOLD,
    @SerializedName("ended")       ENDED,
    @SerializedName("failed")      FAILED
}
