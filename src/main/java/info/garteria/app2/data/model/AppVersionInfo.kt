package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One published APK version in the version list. */
data class AppVersionInfo(
    @SerializedName("versionCode") val versionCode: Int = 0,
    @SerializedName("versionName") val versionName: String = ""
)
