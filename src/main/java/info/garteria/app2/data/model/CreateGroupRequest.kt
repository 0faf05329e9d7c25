package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Request body to create a group */
data class CreateGroupRequest(
    @SerializedName("name")        val name:        String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("layout_type") val layoutType:  String = "2x2"
)
