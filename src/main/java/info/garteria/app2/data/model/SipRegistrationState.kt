/*
 * Lists SIP registration states; Gson writes and reads each as its lowercase annotated name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SipRegistrationState {
    @SerializedName("unregistered")
    UNREGISTERED,
    
    @SerializedName("registering")
    REGISTERING,
    
    @SerializedName("registered")
    REGISTERED,
    
    @SerializedName("failed")
    FAILED
}
