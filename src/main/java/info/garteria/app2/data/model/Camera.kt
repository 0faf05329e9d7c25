package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A surveillance camera registered on a camera site. */
data class Camera(
    @SerializedName("id") val id: String = ""
)
