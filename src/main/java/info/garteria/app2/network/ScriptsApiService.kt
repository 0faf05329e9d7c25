package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.DownloadJobRequest
import info.garteria.app2.data.model.DownloadJobResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit API service for script management.
 */
interface ScriptsApiService {

    /**
     * Submit download script request.
     */
    @POST("api/download/create")
    suspend fun submitDownloadJob(
        @Body request: DownloadJobRequest
    ): Response<ApiResponse<DownloadJobResponse>>

    /**
     * Get list of all active download jobs.
     */
    @GET("api/download/jobs")
    suspend fun getActiveJobs(): Response<ApiResponse<List<DownloadJobResponse>>>

    /**
     * Get status of a specific download job by ID.
     */
    @GET("api/download/jobs/{jobId}")
    suspend fun getJobStatus(
        @Path("jobId") jobId: String
    ): Response<ApiResponse<DownloadJobResponse>>

    /**
     * Cancel a running download job.
     */
    @POST("api/download/jobs/{jobId}/cancel")
    suspend fun cancelJob(
        @Path("jobId") jobId: String
    ): Response<ApiResponse<DownloadJobResponse>>

    /**
     * Delete a download job from history.
     */
    @DELETE("api/download/jobs/{jobId}")
    suspend fun deleteJob(
        @Path("jobId") jobId: String
    ): Response<ApiResponse<Unit>>
}
