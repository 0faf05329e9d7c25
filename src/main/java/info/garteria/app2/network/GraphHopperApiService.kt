package info.garteria.app2.network

import info.garteria.app2.data.model.RouteRequest
import info.garteria.app2.data.model.RouteResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * GraphHopper API 服务接口
 */
interface GraphHopperApiService {
    
    /**
     * 计算路线
     * 
     * @param request 路线规划请求
     * @return 路线响应
     */
    @POST("route")
    suspend fun getRoute(
        @Body request: RouteRequest
    ): Response<RouteResponse>
}
