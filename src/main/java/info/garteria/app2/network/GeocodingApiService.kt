package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.SearchResponse
import info.garteria.app2.data.model.SearchResult
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 地理编码 API
 */
interface GeocodingApiService {
    
    /**
     * 搜索地点
     */
    @GET("api/geocode/search")
    suspend fun search(
        @Query("q") query: String
    ): Response<SearchResponse>
    
    /**
     * 反向地理编码
     */
    @GET("api/geocode/reverse")
    suspend fun reverseGeocode(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double
    ): Response<ApiResponse<SearchResult>>
}
