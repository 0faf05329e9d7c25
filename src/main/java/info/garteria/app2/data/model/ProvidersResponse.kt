/*
 * Pairs a list of service providers with the success flag returned alongside it.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ProvidersResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("providers") val providers: List<ServiceProvider>
)
