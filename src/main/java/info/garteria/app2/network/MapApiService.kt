/*
 * Declares the Retrofit endpoints behind the map features: route history and saved routes, live
 * navigation, nearby speed cameras and traffic incidents, community traffic reports, and Home
 * Assistant entity states. A navigation session runs as one start call that returns a
 * NavigationSession, then repeated position updates, then an end call. Nearby lookups take a
 * centre point and a radius in kilometres that defaults to 5.0. Every call suspends and returns
 * the raw Response, and Home Assistant states come back as a bare list rather than wrapped in
 * ApiResponse.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.HaEntityState
import info.garteria.app2.data.model.NavigationEndRequest
import info.garteria.app2.data.model.NavigationPositionUpdate
import info.garteria.app2.data.model.NavigationSession
import info.garteria.app2.data.model.NavigationStartRequest
import info.garteria.app2.data.model.NavigationUpdate
import info.garteria.app2.data.model.RouteHistory
import info.garteria.app2.data.model.SaveRouteRequest
import info.garteria.app2.data.model.SavedRoute
import info.garteria.app2.data.model.SpeedCamera
import info.garteria.app2.data.model.TrafficIncident
import info.garteria.app2.data.model.TrafficReportRequest
import info.garteria.app2.data.model.TrafficVerification

import kotlin.Unit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MapApiService {

    // ==================== Route Management ====================

    @GET("api/map/route/history")
    suspend fun getRouteHistory(
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<RouteHistory>>>

    /**
     * Takes no paging or limit, unlike route history, which sends limit=20 when the caller omits
     * it.
     */
    @GET("api/map/route/saved")
    suspend fun getSavedRoutes(): Response<ApiResponse<List<SavedRoute>>>

    @POST("api/map/route/save")
    suspend fun saveRoute(
        @Body route: SaveRouteRequest
    ): Response<ApiResponse<SavedRoute>>

    /**
     * Retrofit percent-encodes the route id into the path. Success carries no payload, so only the
     * status and the ApiResponse fields show the outcome.
     */
    @DELETE("api/map/route/saved/{id}")
    suspend fun deleteSavedRoute(
        @Path("id") routeId: String
    ): Response<ApiResponse<Unit>>

    // ==================== Live Navigation ====================

    @POST("api/map/navigation/start")
    suspend fun startNavigationSession(
        @Body request: NavigationStartRequest
    ): Response<ApiResponse<NavigationSession>>

    /**
     * Called again and again during a session, and each call posts one position and returns a
     * NavigationUpdate.
     */
    @POST("api/map/navigation/update")
    suspend fun updateNavigationPosition(
        @Body update: NavigationPositionUpdate
    ): Response<ApiResponse<NavigationUpdate>>

    @POST("api/map/navigation/end")
    suspend fun endNavigationSession(
        @Body request: NavigationEndRequest
    ): Response<ApiResponse<Unit>>

    // ==================== Speed Cameras ====================

    @GET("api/map/cameras/nearby")
    suspend fun getNearbySpeedCameras(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radius") radiusKm: Double = 5.0
    ): Response<ApiResponse<List<SpeedCamera>>>

    // ==================== Traffic & Community Reports ====================

    @GET("api/traffic/nearby")
    suspend fun getNearbyTraffic(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radius") radiusKm: Double = 5.0
    ): Response<ApiResponse<List<TrafficIncident>>>

    /**
     * Returns the TrafficIncident that was created from the posted report.
     */
    @POST("api/traffic/report")
    suspend fun reportTrafficIncident(
        @Body report: TrafficReportRequest
    ): Response<ApiResponse<TrafficIncident>>

    @POST("api/traffic/verify")
    suspend fun verifyTrafficReport(
        @Body verification: TrafficVerification
    ): Response<ApiResponse<Unit>>

    // ==================== Home Assistant Integration ====================

    @GET("api/ha/states")
    suspend fun getHaStates(): Response<List<HaEntityState>>
}
