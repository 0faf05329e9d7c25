/*
 * Forwards the device info request unchanged to the model's apiService; the response carries a
 * Unit payload, so only its status and wrapper hold information.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.DeviceInfoRequest
import retrofit2.Response

internal suspend fun registerDevice(
    model: UserProfileViewModel,
    request: DeviceInfoRequest
): Response<ApiResponse<Unit>> = model.apiService.registerDevice(request)
