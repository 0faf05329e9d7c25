/*
 * Request body for starting a call, serialized by Gson under the JSON names given.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class InitiateCallRequest(
    @SerializedName("contactId")
    val contactId: String,
    @SerializedName("callType")
    val callType: CallType,
    @SerializedName("useIonosphere")
    val useIonosphere: Boolean = true
)
