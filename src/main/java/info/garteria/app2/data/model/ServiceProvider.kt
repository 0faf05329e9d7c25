package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A third-party service provider available for subscription. */
data class ServiceProvider(
    @SerializedName("id") val id: String = ""
)
