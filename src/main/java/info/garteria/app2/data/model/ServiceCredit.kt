package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A purchased credit balance with a service provider. */
data class ServiceCredit(
    @SerializedName("id") val id: String = ""
)
