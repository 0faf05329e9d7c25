/*
 * Two call directions, which Gson writes and reads as lowercase incoming and outgoing.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class CallDirection {
    @SerializedName("incoming")
    INCOMING,
    
    @SerializedName("outgoing")
    OUTGOING
}
