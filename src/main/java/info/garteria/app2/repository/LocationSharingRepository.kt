/*
 * Wraps the location-sharing endpoints of ApiService in suspend functions that return a Result, so
 * callers get success or failure as a value. Each method makes exactly one ApiService call inside
 * safeApiCall or, where the call yields no payload, inside safeApiCallUnit. Only shareLocation and
 * requestUserLocation build a request object first. The other methods pass their arguments
 * straight through. The class keeps no state beyond the injected service, and the injector shares
 * one instance.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.AcceptRequestResponse
import info.garteria.app2.data.model.LocationShareRequest
import info.garteria.app2.data.model.LocationShareResponse
import info.garteria.app2.data.model.LocationSharingRequest
import info.garteria.app2.data.model.LocationSharingSession
import info.garteria.app2.data.model.RecordLocationRequest
import info.garteria.app2.data.model.RecordLocationResponse
import info.garteria.app2.data.model.SharedLocation
import info.garteria.app2.data.model.UserLocation
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocationSharingRepository @Inject constructor(
    private val apiService: ApiService
) {
    
    suspend fun getSharedWithMe(): Result<List<SharedLocation>> = safeApiCall {
        apiService.getLocationsSharedWithMe()
    }
    
    suspend fun getMySharedLocations(): Result<List<LocationSharingSession>> = safeApiCall {
        apiService.getMySharedLocations()
    }
    
    /**
     * The defaults share exact position for one hour with no message. Speed, battery and altitude
     * stay off, and the three trip-destination values stay null unless given. Those three are
     * passed independently, so a name without coordinates is sent as is.
     */
    suspend fun shareLocation(
        targetUserId: String,
        duration: String = "1_hour",
        message: String? = null,
        shareExactLocation: Boolean = true,
        shareSpeed: Boolean = false,
        shareBattery: Boolean = false,
        shareAltitude: Boolean = false,
        tripDestinationName: String? = null,
        tripDestinationLat: Double? = null,
        tripDestinationLon: Double? = null
    ): Result<LocationShareResponse> = safeApiCall {
        // Named arguments keep this mapping correct whatever order LocationShareRequest declares
        // its parameters in.
        val request = LocationShareRequest(
            targetUserId = targetUserId, 
            message = message, 
            duration = duration,
            shareSpeed = shareSpeed,
            shareBattery = shareBattery,
            shareExactLocation = shareExactLocation,
            shareAltitude = shareAltitude,
            tripDestinationName = tripDestinationName,
            tripDestinationLat = tripDestinationLat,
            tripDestinationLon = tripDestinationLon
        )
        apiService.shareLocation(request)
    }
    
    suspend fun stopSharing(
        sessionId: String
    ): Result<Unit> = safeApiCallUnit {
        apiService.stopSharingLocation(sessionId)
    }
    
    suspend fun getRequests(): Result<List<LocationSharingRequest>> = safeApiCall {
        apiService.getLocationRequests()
    }
    
    suspend fun acceptRequest(requestId: String): Result<AcceptRequestResponse> = safeApiCall {
        apiService.acceptLocationRequest(requestId)
    }
    
    suspend fun declineRequest(
        requestId: String
    ): Result<Unit> = safeApiCallUnit {
        apiService.declineLocationRequest(requestId)
    }
    
    suspend fun recordLocation(request: RecordLocationRequest): Result<RecordLocationResponse> = safeApiCall {
        apiService.recordLocation(request)
    }
    
    suspend fun getCurrentLocation(): Result<UserLocation> = safeApiCall {
        apiService.getCurrentLocation()
    }
    
    /**
     * Both arguments are forwarded unchanged: limit defaults to 100, and a null since is sent to
     * the service as null.
     */
    suspend fun getLocationHistory(limit: Int = 100, since: Long? = null): Result<List<UserLocation>> = safeApiCall {
        apiService.getLocationHistory(limit = limit, since = since)
    }
    
    suspend fun pauseSharing(sessionId: String): Result<Unit> = safeApiCallUnit {
        apiService.pauseSharing(sessionId)
    }
    
    suspend fun resumeSharing(sessionId: String): Result<Unit> = safeApiCallUnit {
        apiService.resumeSharing(sessionId)
    }
    
    suspend fun getSharedLocationForUser(userId: String): Result<SharedLocation> = safeApiCall {
        apiService.getSharedLocationForUser(userId)
    }
    
    suspend fun requestUserLocation(
        targetUserId: String,
        duration: String = "1_hour",
        message: String? = null
    ): Result<LocationShareResponse> = safeApiCall {
        // Positional arguments bind by declaration order, so this relies on LocationShareRequest
        // listing targetUserId, message and duration first. Every sharing flag and trip field
        // takes the class's own default.
        val request = LocationShareRequest(targetUserId, message, duration)
        apiService.requestUserLocation(request)
    }
}
