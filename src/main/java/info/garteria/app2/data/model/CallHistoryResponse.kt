/*
 * Top-level call history reply: a success flag, false by default, plus optional data.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CallHistoryResponse(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("data")
    val data: CallHistoryData? = null
)
