package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for creating or updating a camera site. */
data class CreateSiteRequest(
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String? = null
)
