package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** APK update check result; update is set when updateAvailable is true. */
data class UpdateCheckResponse(
    @SerializedName("updateAvailable") val updateAvailable: Boolean = false,
    @SerializedName("update") val update: AppUpdate? = null
)
