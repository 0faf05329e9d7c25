/*
 * Declares a Retrofit interface for the server's authentication and VPN endpoints: certificate
 * login, RADIUS login and accounting, LDAP login and directory queries, session listing and
 * revocation, password change and reset, a unified login that can name a backend, and VPN
 * configuration download and status reporting. Every method is a suspend function returning a
 * retrofit2 Response, so an HTTP error status comes back as a Response to inspect rather than as
 * an exception, while network failures are thrown. Paths have no leading slash, so they resolve
 * relative to the base URL of the Retrofit instance. The certificate, RADIUS, LDAP and unified
 * login calls return their response types directly, and every other call wraps its body in
 * ApiResponse.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.AuthMethodRequest
import info.garteria.app2.data.model.CertificateAuthRequest
import info.garteria.app2.data.model.CertificateAuthResponse
import info.garteria.app2.data.model.LdapAuthRequest
import info.garteria.app2.data.model.LdapAuthResponse
import info.garteria.app2.data.model.PasswordChangeRequest
import info.garteria.app2.data.model.PasswordResetConfirmRequest
import info.garteria.app2.data.model.PasswordResetRequest
import info.garteria.app2.data.model.RadiusAuthRequest
import info.garteria.app2.data.model.RadiusAuthResponse
import info.garteria.app2.data.model.SessionInfo
import info.garteria.app2.data.model.UnifiedAuthResponse
import info.garteria.app2.data.model.VpnConfiguration
import info.garteria.app2.data.model.VpnStatus

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthApiService {
    
    @GET("api/auth/certificate/challenge")
    suspend fun getCertificateChallenge(): Response<ApiResponse<CertificateChallenge>>
    
    @POST("api/auth/certificate/login")
    suspend fun certificateLogin(@Body request: CertificateAuthRequest): Response<CertificateAuthResponse>
    
    /**
     * Sends the same request type and returns the same response type as certificateLogin, but
     * posts to the validate path.
     */
    @POST("api/auth/certificate/validate")
    suspend fun validateCertificate(@Body request: CertificateAuthRequest): Response<CertificateAuthResponse>
    
    @POST("api/auth/certificate/register")
    suspend fun registerCertificate(@Body request: CertificateRegistrationRequest): Response<ApiResponse<Unit>>
    
    /**
     * The device id is sent as a URL query parameter, not in a body.
     */
    @GET("api/auth/certificate/required")
    suspend fun isCertificateRequired(@Query("deviceId") deviceId: String): Response<ApiResponse<CertificateRequirement>>
    
    @POST("api/auth/radius/login")
    suspend fun radiusLogin(@Body request: RadiusAuthRequest): Response<RadiusAuthResponse>
    
    @POST("api/auth/ldap/login")
    suspend fun ldapLogin(@Body request: LdapAuthRequest): Response<LdapAuthResponse>
    
    /**
     * The filter, base DN and scope all travel as query parameters, and when a Kotlin caller omits
     * baseDn or scope, the default values shown are still sent.
     */
    @GET("api/auth/ldap/search")
    suspend fun ldapSearch(
        @Query("filter") filter: String,
        @Query("baseDn") baseDn: String = "dc=directory,dc=example",
        @Query("scope") scope: String = "subtree"
    ): Response<ApiResponse<List<Map<String, String>>>>
    
    /**
     * Retrofit URL-encodes the username before putting it into the path segment.
     */
    @GET("api/auth/ldap/groups/{username}")
    suspend fun ldapGetUserGroups(@Path("username") username: String): Response<ApiResponse<List<String>>>
    
    /**
     * Uses the same PasswordChangeRequest as changePassword below and differs only by its LDAP
     * path.
     */
    @POST("api/auth/ldap/password/change")
    suspend fun ldapChangePassword(@Body request: PasswordChangeRequest): Response<ApiResponse<Unit>>
    
    /**
     * The start, interim and stop accounting calls share RadiusAccountingRequest and differ only
     * in their path.
     */
    @POST("api/auth/radius/accounting/start")
    suspend fun radiusAccountingStart(@Body request: RadiusAccountingRequest): Response<ApiResponse<Unit>>
    
    @POST("api/auth/radius/accounting/interim")
    suspend fun radiusAccountingInterim(@Body request: RadiusAccountingRequest): Response<ApiResponse<Unit>>
    
    /**
     * Despite its name, this posts to the accounting stop path.
     */
    @POST("api/auth/radius/accounting/stop")
    suspend fun radiusAccountingRequest(@Body request: RadiusAccountingRequest): Response<ApiResponse<Unit>>
    
    /**
     * Takes no arguments and sends no body.
     */
    @POST("api/auth/sessions/revoke-all")
    suspend fun revokeAllSessions(): Response<ApiResponse<Unit>>
    
    @GET("api/auth/sessions")
    suspend fun getSessions(): Response<ApiResponse<List<SessionInfo>>>
    
    @DELETE("api/auth/sessions/{sessionId}")
    suspend fun revokeSession(@Path("sessionId") sessionId: String): Response<ApiResponse<Unit>>
    
    @POST("api/auth/password/change")
    suspend fun changePassword(@Body request: PasswordChangeRequest): Response<ApiResponse<Unit>>
    
    @POST("api/auth/password/reset/request")
    suspend fun requestPasswordReset(@Body request: PasswordResetRequest): Response<ApiResponse<Unit>>
    
    @POST("api/auth/password/reset/confirm")
    suspend fun confirmPasswordReset(@Body request: PasswordResetConfirmRequest): Response<ApiResponse<Unit>>
    
    @POST("api/auth/unified/login")
    suspend fun unifiedLogin(@Body request: AuthMethodRequest): Response<UnifiedAuthResponse>
    
    /**
     * The backend string becomes a path segment, and the request and response types are the same
     * as unifiedLogin.
     */
    @POST("api/auth/unified/login/{backend}")
    suspend fun unifiedLoginWithBackend(
        @Path("backend") backend: String,
        @Body request: AuthMethodRequest
    ): Response<UnifiedAuthResponse>
    
    @GET("api/vpn/configurations")
    suspend fun getVpnConfigurations(): Response<ApiResponse<List<VpnConfiguration>>>
    
    @GET("api/vpn/configurations/{configId}")
    suspend fun getVpnConfiguration(@Path("configId") configId: String): Response<ApiResponse<VpnConfiguration>>
    
    /**
     * L2TP settings and the OpenVPN profile below are both looked up by the same configId path
     * segment.
     */
    @GET("api/vpn/l2tp/config/{configId}")
    suspend fun getL2tpConfig(@Path("configId") configId: String): Response<ApiResponse<L2tpConfig>>
    
    @GET("api/vpn/openvpn/profile/{configId}")
    suspend fun downloadOpenVpnProfile(@Path("configId") configId: String): Response<ApiResponse<OpenVpnProfile>>
    
    /**
     * Posts the given VpnStatus as the JSON body.
     */
    @POST("api/vpn/status/report")
    suspend fun reportVpnStatus(@Body status: VpnStatus): Response<ApiResponse<Unit>>
}
