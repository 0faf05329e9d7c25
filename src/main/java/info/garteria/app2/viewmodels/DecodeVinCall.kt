/*
 * Defers VIN decoding: the VIN captured at construction goes to apiService.decodeVin each time
 * this suspend function is invoked.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VinDecodeResponse
import retrofit2.Response

internal class DecodeVinCall(
    private val viewModel: UserProfileViewModel,
    private val vin: String,
) : suspend () -> Response<VinDecodeResponse> {
    override suspend fun invoke(): Response<VinDecodeResponse> = viewModel.apiService.decodeVin(vin)
}
