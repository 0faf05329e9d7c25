/*
 * Kind of service provider, exchanged as the lowercase string that Gson maps to each constant
 * through its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class ProviderCategory {
    @SerializedName("streaming") STREAMING,
    @SerializedName("social") SOCIAL,
    @SerializedName("communication") COMMUNICATION,
    @SerializedName("carrier") CARRIER,
    @SerializedName("radio") RADIO,
    @SerializedName("mapping") MAPPING,
    @SerializedName("enterprise") ENTERPRISE,
    @SerializedName("other") OTHER
}
