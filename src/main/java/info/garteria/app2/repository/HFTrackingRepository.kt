/*
 * Wraps ApiService calls in Result values and adds local distance and ETA maths plus polling
 * flows. List endpoints go through safeRawApiCall and unwrap a field of the response, while
 * single-object endpoints go through safeApiCall. The observe methods loop over the fetch methods,
 * and calculateETA builds on calculateDistance.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.DeliveryTracking
import info.garteria.app2.data.model.EndpointCurrentStatus
import info.garteria.app2.data.model.EndpointPosition
import info.garteria.app2.data.model.EndpointWithPosition
import info.garteria.app2.data.model.PositionUpdateRequest
import info.garteria.app2.data.model.PositionUpdateResponse
import info.garteria.app2.data.model.PropagationStats
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeRawApiCall
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * HF Wave Tracking Repository
 * APIs for HF radio endpoint tracking, delivery monitoring, and propagation analysis
 */
@Singleton
class HFTrackingRepository @Inject constructor(
    private val apiService: ApiService
) {
    
    /**
     * Get all active tracked stations
     */
    suspend fun getActiveStations(): Result<List<EndpointWithPosition>> {
        // Result.map only changes a success, so a failed call comes back unchanged and only the
        // stations list of a successful response reaches the caller.
        return safeRawApiCall { apiService.getActiveStations() }
            .map { it.stations }
    }
    
    /**
     * Get current position of a specific station
     */
    suspend fun getCurrentStationPosition(stationId: String): Result<EndpointCurrentStatus> {
        return safeApiCall {
            apiService.getCurrentStationPosition(stationId)
        }
    }
    
    /**
     * Get position history for a station
     */
    suspend fun getStationPositionHistory(
        stationId: String,
        hours: Int = 24,
        limit: Int = 100
    ): Result<List<EndpointPosition>> {
        // hours and limit are forwarded unchanged, and only the positions list of the response is
        // kept.
        return safeRawApiCall { apiService.getStationPositionHistory(stationId, hours, limit) }
            .map { it.positions }
    }
    
    /**
     * Get active HF deliveries being tracked
     */
    suspend fun getActiveDeliveries(): Result<List<DeliveryTracking>> {
        return safeApiCall {
            apiService.getActiveDeliveries()
        }
    }
    
    /**
     * Get tracking info for a specific delivery
     */
    suspend fun getDeliveryTracking(deliveryId: String): Result<DeliveryTracking> {
        return safeApiCall {
            apiService.getDeliveryTracking(deliveryId)
        }
    }
    
    /**
     * Get propagation statistics
     */
    suspend fun getPropagationStats(hours: Int = 24): Result<PropagationStats> {
        return safeApiCall {
            apiService.getPropagationStats(hours)
        }
    }
    
    /**
     * Update station position
     */
    suspend fun updateStationPosition(request: PositionUpdateRequest): Result<PositionUpdateResponse> {
        return safeRawApiCall { apiService.updateStationPosition(request) }
    }
    
    /**
     * Calculate ETA based on current position and velocity
     */
    fun calculateETA(
        currentLat: Double,
        currentLon: Double,
        destLat: Double,
        destLon: Double,
        currentSpeedKmh: Double
    ): Int? {
        // A zero or negative speed returns null, so there is no division by zero and no negative
        // ETA.
        if (currentSpeedKmh <= 0) return null
        
        // Haversine distance calculation
        val distanceKm = calculateDistance(currentLat, currentLon, destLat, destLon)
        
        // ETA in minutes
        val etaMinutes = (distanceKm / currentSpeedKmh * 60).toInt()
        
        // toInt truncates toward zero, so 10 km at 45 km/h is 13.33 minutes and returns 13.
        return etaMinutes
    }
    
    /**
     * Calculate distance between two coordinates using Haversine formula
     */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Mean Earth radius in kilometres, which puts the result in kilometres.
        val earthRadiusKm = 6371.0
        
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        
        // a is the haversine of the central angle and lies between 0 and 1 for real coordinates.
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        
        // c is the central angle in radians. From (0,0) to (0,1), dLon is 0.017453, a is 7.615e-5
        // and c is 0.017453, so the distance is about 111.2 km.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        
        return earthRadiusKm * c
    }
    
    /**
     * Observe active deliveries with polling
     */
    fun observeActiveDeliveries(intervalMs: Long = 5000): Flow<List<DeliveryTracking>> = flow {
        // The flow is cold, so each collector runs its own loop until it is cancelled.
        // Cancellation takes effect at emit or delay.
        while (true) {
            val result = getActiveDeliveries()
            if (result.isSuccess) {
                // A failed fetch emits nothing but still waits the full interval. The empty-list
                // fallback only applies if a success holds null.
                emit(result.getOrNull() ?: emptyList())
            }
            delay(intervalMs)
        }
    }
    
    /**
     * Observe station position with polling
     */
    fun observeStationPosition(stationId: String, intervalMs: Long = 5000): Flow<EndpointCurrentStatus> = flow {
        while (true) {
            // Failures are skipped silently, so collectors see only successful positions, each
            // from a fresh request.
            getCurrentStationPosition(stationId).onSuccess { emit(it) }
            delay(intervalMs)
        }
    }
}
