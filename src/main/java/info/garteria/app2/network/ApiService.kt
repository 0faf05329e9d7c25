/*
 * Declares the Retrofit contract for the app's backend: each suspend method binds one HTTP verb
 * and relative path to its path, query, header, body or multipart parameters, and Retrofit builds
 * the implementation at runtime against the base URL of the Retrofit instance. The methods hold no
 * state; related calls are linked by the ids they pass in their paths, such as a conversation id
 * shared by the message, member and draft routes. Each returns retrofit2.Response, so an HTTP
 * error status comes back as a result with isSuccessful false, while transport and parsing
 * failures are thrown. Most bodies are wrapped in ApiResponse, the drone calls in DroneResponse,
 * and some use their own top-level types.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.AcceptRequestResponse
import info.garteria.app2.data.model.ActiveEndpointsResponse
import info.garteria.app2.data.model.AddMembersRequest
import info.garteria.app2.data.model.AddPaymentMethodRequest
import info.garteria.app2.data.model.AddReactionRequest
import info.garteria.app2.data.model.AddVehicleRequest
import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.ArchivePinRequest
import info.garteria.app2.data.model.AuthResponse
import info.garteria.app2.data.model.BatchMessageIdsRequest
import info.garteria.app2.data.model.BirthInfoRequest
import info.garteria.app2.data.model.ChangeRoleRequest
import info.garteria.app2.data.model.Comment
import info.garteria.app2.data.model.Conversation
import info.garteria.app2.data.model.ConversationMediaResponse
import info.garteria.app2.data.model.ConversationsResponse
import info.garteria.app2.data.model.CreateAntennaRequest
import info.garteria.app2.data.model.CreateBoardRequest
import info.garteria.app2.data.model.CreateCommentRequest
import info.garteria.app2.data.model.CreateConversationRequest
import info.garteria.app2.data.model.CreateConversationResponse
import info.garteria.app2.data.model.CreateDroneRouteRequest
import info.garteria.app2.data.model.CreateDroneUnitRequest
import info.garteria.app2.data.model.CreatePeerSessionRequest
import info.garteria.app2.data.model.CreatePinRequest
import info.garteria.app2.data.model.CreatePlaylistRequest
import info.garteria.app2.data.model.CreatePostRequest
import info.garteria.app2.data.model.DeleteMediaResponse
import info.garteria.app2.data.model.DeliveryTracking
import info.garteria.app2.data.model.DeviceInfoRequest
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.data.model.DisappearingTtlRequest
import info.garteria.app2.data.model.DraftsResponse
import info.garteria.app2.data.model.DroneAlert
import info.garteria.app2.data.model.DroneBridgeStatus
import info.garteria.app2.data.model.DroneCommandRequest
import info.garteria.app2.data.model.DroneCreateScheduleRequest
import info.garteria.app2.data.model.DroneFlight
import info.garteria.app2.data.model.DroneFlightVideo
import info.garteria.app2.data.model.DroneLiveVideo
import info.garteria.app2.data.model.DronePatrolRoute
import info.garteria.app2.data.model.DroneResponse
import info.garteria.app2.data.model.DroneSchedule
import info.garteria.app2.data.model.DroneTelemetry
import info.garteria.app2.data.model.DroneUnit
import info.garteria.app2.data.model.EditMessageRequest
import info.garteria.app2.data.model.EndFlightRequest
import info.garteria.app2.data.model.EndpointCurrentStatus
import info.garteria.app2.data.model.ExternalEmbedData
import info.garteria.app2.data.model.FeedResponse
import info.garteria.app2.data.model.FollowActionResponse
import info.garteria.app2.data.model.FollowStatusResponse
import info.garteria.app2.data.model.FollowersResponse
import info.garteria.app2.data.model.FollowingResponse
import info.garteria.app2.data.model.ForgotCredentialsRequest
import info.garteria.app2.data.model.ForwardMessageRequest
import info.garteria.app2.data.model.ForwardResponse
import info.garteria.app2.data.model.GenerateInviteRequest
import info.garteria.app2.data.model.HFOperator
import info.garteria.app2.data.model.HomeBoard
import info.garteria.app2.data.model.HomeMemberVehicle
import info.garteria.app2.data.model.HomePin
import info.garteria.app2.data.model.InviteCodeResponse
import info.garteria.app2.data.model.JoinInviteResponse
import info.garteria.app2.data.model.KeyBundle
import info.garteria.app2.data.model.LocationShareRequest
import info.garteria.app2.data.model.LocationShareResponse
import info.garteria.app2.data.model.LocationSharingRequest
import info.garteria.app2.data.model.LocationSharingSession
import info.garteria.app2.data.model.LoginRequest
import info.garteria.app2.data.model.MediaItem
import info.garteria.app2.data.model.MediaItemsResponse
import info.garteria.app2.data.model.MediaSearchResult
import info.garteria.app2.data.model.MediaUploadResponse
import info.garteria.app2.data.model.MembersResponse
import info.garteria.app2.data.model.MessageReactionRequest
import info.garteria.app2.data.model.MessagesResponse
import info.garteria.app2.data.model.MessagingSettings
import info.garteria.app2.data.model.MfaVerifyRequest
import info.garteria.app2.data.model.MoveMediaItemRequest
import info.garteria.app2.data.model.MoveMediaItemResponse
import info.garteria.app2.data.model.MovePinRequest
import info.garteria.app2.data.model.MqttCredentials
import info.garteria.app2.data.model.NotificationsResponse
import info.garteria.app2.data.model.OperatorsResponse
import info.garteria.app2.data.model.PaymentMethod
import info.garteria.app2.data.model.PaymentTransaction
import info.garteria.app2.data.model.PinInteraction
import info.garteria.app2.data.model.PinnedMessagesResponse
import info.garteria.app2.data.model.Playlist
import info.garteria.app2.data.model.PlaylistsResponse
import info.garteria.app2.data.model.PollVoteRequest
import info.garteria.app2.data.model.PositionHistoryResponse
import info.garteria.app2.data.model.PositionUpdateRequest
import info.garteria.app2.data.model.PositionUpdateResponse
import info.garteria.app2.data.model.Post
import info.garteria.app2.data.model.PreKeyCountResponse
import info.garteria.app2.data.model.PropagationStats
import info.garteria.app2.data.model.PurchaseCreditsRequest
import info.garteria.app2.data.model.RadioAntenna
import info.garteria.app2.data.model.RadioConnectionEvent
import info.garteria.app2.data.model.RadioDevice
import info.garteria.app2.data.model.RadioDeviceStats
import info.garteria.app2.data.model.RadioPacketBatchItem
import info.garteria.app2.data.model.RadioPacketEntry
import info.garteria.app2.data.model.RadioPeerSession
import info.garteria.app2.data.model.RadioScanResult
import info.garteria.app2.data.model.RadioService
import info.garteria.app2.data.model.RadioSummary
import info.garteria.app2.data.model.RadioTransmission
import info.garteria.app2.data.model.ReceiptsResponse
import info.garteria.app2.data.model.RecordLocationRequest
import info.garteria.app2.data.model.RecordLocationResponse
import info.garteria.app2.data.model.RefreshTokenRequest
import info.garteria.app2.data.model.RefreshTokenResponse
import info.garteria.app2.data.model.RegisterRequest
import info.garteria.app2.data.model.RenamePlaylistRequest
import info.garteria.app2.data.model.RenamePlaylistResponse
import info.garteria.app2.data.model.ReorderBoardsRequest
import info.garteria.app2.data.model.ReorderPinsRequest
import info.garteria.app2.data.model.ReportConnectionEventRequest
import info.garteria.app2.data.model.ReportRadioStatsRequest
import info.garteria.app2.data.model.ReportScanRequest
import info.garteria.app2.data.model.ReportTransmissionRequest
import info.garteria.app2.data.model.ResolveEmbedRequest
import info.garteria.app2.data.model.SaveDraftRequest
import info.garteria.app2.data.model.ScanMediaRequest
import info.garteria.app2.data.model.ScanMediaResponse
import info.garteria.app2.data.model.SearchMessagesResponse
import info.garteria.app2.data.model.SendMessageRequest
import info.garteria.app2.data.model.ServiceCredit
import info.garteria.app2.data.model.ServiceProvider
import info.garteria.app2.data.model.SharedLocation
import info.garteria.app2.data.model.StartFlightRequest
import info.garteria.app2.data.model.SubscribeRequest
import info.garteria.app2.data.model.SubscriptionTier
import info.garteria.app2.data.model.TrendingHashtag
import info.garteria.app2.data.model.UnreadCountResponse
import info.garteria.app2.data.model.UpdateBoardRequest
import info.garteria.app2.data.model.UpdateCheckResponse
import info.garteria.app2.data.model.UpdateConversationRequest
import info.garteria.app2.data.model.UpdateMessagingSettingsRequest
import info.garteria.app2.data.model.UpdatePinRequest
import info.garteria.app2.data.model.UpdateProfileRequest
import info.garteria.app2.data.model.UpdateRadioDeviceRequest
import info.garteria.app2.data.model.UploadKeysRequest
import info.garteria.app2.data.model.UpsertRadioDeviceRequest
import info.garteria.app2.data.model.User
import info.garteria.app2.data.model.UserLocation
import info.garteria.app2.data.model.UserProfileExtended
import info.garteria.app2.data.model.UserSubscription
import info.garteria.app2.data.model.VehicleMakesResponse
import info.garteria.app2.data.model.VehicleModelsResponse
import info.garteria.app2.data.model.VehicleYearsResponse
import info.garteria.app2.data.model.VersionListResponse
import info.garteria.app2.data.model.VinDecodeResponse

import kotlin.Unit

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    
    // ========== Authentication ==========
    
    @POST("api/auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>
    
    /**
     * Returns AuthResponse directly rather than inside ApiResponse, the same type that register
     * and verifyMfa return, so one parser serves all three.
     */
    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>
    
    /**
     * Declares no header, so any link to the preceding login step has to be carried by
     * MfaVerifyRequest or added outside this interface.
     */
    @POST("api/auth/verify-mfa")
    suspend fun verifyMfa(@Body request: MfaVerifyRequest): Response<AuthResponse>
    
    /**
     * Unlike login, the result is RefreshTokenResponse, so code handling both reads the new tokens
     * from two different types.
     */
    @POST("api/auth/refresh")
    suspend fun refreshToken(@Body request: RefreshTokenRequest): Response<RefreshTokenResponse>
    
    /**
     * One of two methods that take the Authorization header as an argument; Retrofit sends the
     * string exactly as given, so the caller supplies the complete header value, including any
     * scheme prefix the server expects.
     */
    @POST("api/auth/logout")
    suspend fun logout(@Header("Authorization") token: String): Response<ApiResponse<Unit>>
    
    /**
     * The wrapper carries no data, so success is judged from the status code and the ApiResponse
     * fields alone.
     */
    @POST("api/auth/forgot-credentials")
    suspend fun forgotCredentials(@Body request: ForgotCredentialsRequest): Response<ApiResponse<Unit>>

    // ========== APK Update Check ==========

    @GET("api/apk/check")
    suspend fun checkForUpdate(
        @Query("applicationId") applicationId: String,
        @Query("versionCode") versionCode: Int,
        @Query("abi") abi: String
    ): Response<UpdateCheckResponse>

    /**
     * A bare call sends limit=10. checkForUpdate above has no defaults, so applicationId,
     * versionCode and abi must be passed on every call.
     */
    @GET("api/apk/versions")
    suspend fun getAppVersions(
        @Query("applicationId") applicationId: String,
        @Query("limit") limit: Int = 10
    ): Response<VersionListResponse>

    // ========== User Profile ==========
    
    @GET("api/auth/me")
    suspend fun getCurrentUser(@Header("Authorization") token: String): Response<ApiResponse<User>>
    
    /**
     * The path names no user id and the body only describes the device, so which user it is
     * registered to is not chosen by this method's arguments.
     */
    @POST("api/users/me/device")
    suspend fun registerDevice(@Body request: DeviceInfoRequest): Response<ApiResponse<Unit>>
    
    // ========== Location ==========
    
    @POST("api/location/record")
    suspend fun recordLocation(@Body request: RecordLocationRequest): Response<ApiResponse<RecordLocationResponse>>
    
    /**
     * Takes no arguments and returns a single UserLocation; recordLocation above is the call in
     * this section that sends one.
     */
    @GET("api/location/current")
    suspend fun getCurrentLocation(): Response<ApiResponse<UserLocation>>
    
    /**
     * A bare call sends limit=100 and no since parameter, because a null since is dropped; passing
     * since=5000L adds since=5000 to the query.
     */
    @GET("api/location/history")
    suspend fun getLocationHistory(
        @Query("limit") limit: Int = 100,
        @Query("since") since: Long? = null
    ): Response<ApiResponse<List<UserLocation>>>
    
    /**
     * Takes the same LocationShareRequest body and returns the same response type as
     * requestUserLocation, so only the URL distinguishes the two calls.
     */
    @POST("api/location/share")
    suspend fun shareLocation(@Body request: LocationShareRequest): Response<ApiResponse<LocationShareResponse>>
    
    /**
     * Returns every SharedLocation visible to the caller as a list; getSharedLocationForUser
     * narrows this to one user id.
     */
    @GET("api/location/shared-with-me")
    suspend fun getLocationsSharedWithMe(): Response<ApiResponse<List<SharedLocation>>>
    
    /**
     * Same SharedLocation type as the list above, addressed by user id in the path.
     */
    @GET("api/location/shared/{userId}")
    suspend fun getSharedLocationForUser(@Path("userId") userId: String): Response<ApiResponse<SharedLocation>>
    
    // ========== Location Sharing ==========
    
    @POST("api/location/sharing/request")
    suspend fun requestUserLocation(@Body request: LocationShareRequest): Response<ApiResponse<LocationShareResponse>>
    
    /**
     * requestId is a path segment; getLocationRequests is the call here that returns
     * LocationSharingRequest entries.
     */
    @POST("api/location/requests/{requestId}/accept")
    suspend fun acceptLocationRequest(@Path("requestId") requestId: String): Response<ApiResponse<AcceptRequestResponse>>
    
    /**
     * Unlike accept, which returns a typed AcceptRequestResponse, decline returns a loose string
     * map, so any fields are read by key.
     */
    @POST("api/location/requests/{requestId}/decline")
    suspend fun declineLocationRequest(@Path("requestId") requestId: String): Response<ApiResponse<Map<String, String>>>
    
    /**
     * This is the call here that returns LocationSharingSession objects; pauseSharing,
     * resumeSharing and stopSharingLocation each take a session id in the path.
     */
    @GET("api/location/sharing")
    suspend fun getMySharedLocations(): Response<ApiResponse<List<LocationSharingSession>>>
    
    /**
     * Pause and resume are body-less PUTs to sub-paths of the session, so the session id is all
     * they send.
     */
    @PUT("api/location/sharing/{sessionId}/pause")
    suspend fun pauseSharing(@Path("sessionId") sessionId: String): Response<ApiResponse<Map<String, String>>>
    
    /**
     * Mirrors pauseSharing on the resume sub-path and returns the same string map.
     */
    @PUT("api/location/sharing/{sessionId}/resume")
    suspend fun resumeSharing(@Path("sessionId") sessionId: String): Response<ApiResponse<Map<String, String>>>
    
    /**
     * A DELETE on the session path itself, while pause and resume address sub-paths of it.
     */
    @DELETE("api/location/sharing/{sessionId}")
    suspend fun stopSharingLocation(@Path("sessionId") sessionId: String): Response<ApiResponse<Map<String, String>>>
    
    /**
     * Lists LocationSharingRequest entries with no paging or filter parameters.
     */
    @GET("api/location/requests")
    suspend fun getLocationRequests(): Response<ApiResponse<List<LocationSharingRequest>>>
    
    // ========== Encryption Keys ==========
    
    @POST("api/messages/keys/upload")
    suspend fun uploadEncryptionKeys(@Body request: UploadKeysRequest): Response<ApiResponse<Unit>>
    
    /**
     * Both ids are required String path segments in the order userId then deviceId; swapping them
     * compiles but requests a different bundle, so named arguments are the safer call style.
     */
    @GET("api/messages/keys/{userId}/{deviceId}")
    suspend fun getKeyBundle(
        @Path("userId") userId: String,
        @Path("deviceId") deviceId: String
    ): Response<ApiResponse<KeyBundle>>
    
    /**
     * A null deviceId drops the query parameter, so the request then carries no device at all.
     */
    @GET("api/messages/keys/count")
    suspend fun getPreKeyCount(@Query("deviceId") deviceId: String? = null): Response<ApiResponse<PreKeyCountResponse>>

    // ========== Conversations ==========

    @GET("api/messages/conversations")
    suspend fun getConversations(
        @Query("archived") archived: Boolean? = null,
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0
    ): Response<ApiResponse<ConversationsResponse>>
    
    /**
     * GET conversations/search, used by searchConversations, is the exact URL this call builds for
     * the id search, so the two share a request line.
     */
    @GET("api/messages/conversations/{id}")
    suspend fun getConversation(@Path("id") conversationId: String): Response<ApiResponse<Conversation>>
    
    /**
     * The result type is CreateConversationResponse, which differs from the Conversation type
     * returned by getConversation.
     */
    @POST("api/messages/conversations")
    suspend fun createConversation(@Body request: CreateConversationRequest): Response<ApiResponse<CreateConversationResponse>>
    
    /**
     * The response carries no data, so a caller showing the change applies it locally or fetches
     * the conversation again.
     */
    @PUT("api/messages/conversations/{id}")
    suspend fun updateConversation(
        @Path("id") conversationId: String,
        @Body request: UpdateConversationRequest
    ): Response<ApiResponse<Unit>>
    
    /**
     * A DELETE on the same path that getConversation reads; the response carries no data.
     */
    @DELETE("api/messages/conversations/{id}")
    suspend fun leaveConversation(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    /**
     * Archive, mute, pin and read are each a body-less POST to a sub-path of the conversation,
     * paired with an un- route where one exists; none of them returns the updated conversation.
     */
    @POST("api/messages/conversations/{id}/archive")
    suspend fun archiveConversation(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    /**
     * Counterpart of archiveConversation on the unarchive sub-path.
     */
    @POST("api/messages/conversations/{id}/unarchive")
    suspend fun unarchiveConversation(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    /**
     * Mute and unmute are separate routes, so the caller chooses the direction instead of
     * toggling.
     */
    @POST("api/messages/conversations/{id}/mute")
    suspend fun muteConversation(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    @POST("api/messages/conversations/{id}/unmute")
    suspend fun unmuteConversation(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    /**
     * Pins the conversation itself; pinning a single message uses pinMessage below.
     */
    @POST("api/messages/conversations/{id}/pin")
    suspend fun pinConversation(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    @POST("api/messages/conversations/{id}/unpin")
    suspend fun unpinConversation(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    /**
     * Marks by conversation id; batchMarkRead below takes a set of message ids instead.
     */
    @POST("api/messages/conversations/{id}/read")
    suspend fun markConversationRead(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    // ========== Messages ==========
    
    @GET("api/messages/conversations/{id}/messages")
    suspend fun getMessages(
        @Path("id") conversationId: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<MessagesResponse>>
    
    /**
     * Pinned messages come from their own route rather than from a filter on getMessages.
     */
    @GET("api/messages/conversations/{id}/pinned")
    suspend fun getPinnedMessages(@Path("id") conversationId: String): Response<ApiResponse<PinnedMessagesResponse>>
    
    /**
     * getMessages above pages by an opaque cursor that is omitted when null on the first request;
     * this call has no cursor or offset, so only the optional type filter and limit, default 50,
     * shape the result.
     */
    @GET("api/messages/conversations/{id}/media")
    suspend fun getConversationMedia(
        @Path("id") conversationId: String,
        @Query("type") type: String? = null,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<ConversationMediaResponse>>
    
    /**
     * Returns the message as a DirectMessage inside the wrapper.
     */
    @POST("api/messages/conversations/{id}/messages")
    suspend fun sendMessage(
        @Path("id") conversationId: String,
        @Body request: SendMessageRequest
    ): Response<ApiResponse<DirectMessage>>
    
    /**
     * Both ids are Strings in the order conversation then message, the same order every
     * message-scoped route below uses; the result is a DirectMessage.
     */
    @PUT("api/messages/conversations/{convId}/messages/{msgId}")
    suspend fun editMessage(
        @Path("convId") convId: String,
        @Path("msgId") msgId: String,
        @Body request: EditMessageRequest
    ): Response<ApiResponse<DirectMessage>>
    
    /**
     * Omitting scope sends scope=me; any other value is passed through as a plain query string,
     * and which values are accepted is not fixed in this code.
     */
    @DELETE("api/messages/conversations/{convId}/messages/{msgId}")
    suspend fun deleteMessage(
        @Path("convId") convId: String,
        @Path("msgId") msgId: String,
        @Query("scope") scope: String = "me"
    ): Response<ApiResponse<Unit>>
    
    /**
     * Pin and unpin share one path and differ only by verb, POST versus DELETE.
     */
    @POST("api/messages/conversations/{convId}/messages/{msgId}/pin")
    suspend fun pinMessage(
        @Path("convId") convId: String,
        @Path("msgId") msgId: String
    ): Response<ApiResponse<Unit>>
    
    /**
     * Same path as pinMessage, removed with DELETE and no body.
     */
    @DELETE("api/messages/conversations/{convId}/messages/{msgId}/pin")
    suspend fun unpinMessage(
        @Path("convId") convId: String,
        @Path("msgId") msgId: String
    ): Response<ApiResponse<Unit>>
    
    /**
     * The source conversation and message are in the path; everything else the forward needs
     * travels in ForwardMessageRequest.
     */
    @POST("api/messages/conversations/{convId}/messages/{msgId}/forward")
    suspend fun forwardMessage(
        @Path("convId") convId: String,
        @Path("msgId") msgId: String,
        @Body request: ForwardMessageRequest
    ): Response<ApiResponse<ForwardResponse>>
    
    /**
     * Adding sends the reaction in a JSON body, but removal at the next route puts it in the
     * reaction query parameter, where Retrofit percent-encodes it, so an emoji arrives as its
     * UTF-8 bytes in %XX form.
     */
    @POST("api/messages/conversations/{convId}/messages/{msgId}/react")
    suspend fun addMessageReaction(
        @Path("convId") convId: String,
        @Path("msgId") msgId: String,
        @Body request: MessageReactionRequest
    ): Response<ApiResponse<Unit>>
    
    /**
     * DELETE requests here carry no body, which is why the reaction to remove goes in the query
     * string.
     */
    @DELETE("api/messages/conversations/{convId}/messages/{msgId}/react")
    suspend fun removeMessageReaction(
        @Path("convId") convId: String,
        @Path("msgId") msgId: String,
        @Query("reaction") reaction: String
    ): Response<ApiResponse<Unit>>
    
    /**
     * Receipts are fetched per message, with both ids in the path.
     */
    @GET("api/messages/conversations/{convId}/messages/{msgId}/receipts")
    suspend fun getMessageReceipts(
        @Path("convId") convId: String,
        @Path("msgId") msgId: String
    ): Response<ApiResponse<ReceiptsResponse>>
    
    /**
     * Not scoped to a conversation: the ids inside BatchMessageIdsRequest alone select messages,
     * and batchMarkDelivered posts the same body type to a different path.
     */
    @POST("api/messages/read")
    suspend fun batchMarkRead(@Body request: BatchMessageIdsRequest): Response<ApiResponse<Unit>>
    
    /**
     * Shares its body type with batchMarkRead, so one list of ids can be sent to either route.
     */
    @POST("api/messages/delivered")
    suspend fun batchMarkDelivered(@Body request: BatchMessageIdsRequest): Response<ApiResponse<Unit>>
    
    /**
     * The search text is sent as q and always present since it is non-null; a null conversationId
     * drops that filter, and limit defaults to 20.
     */
    @GET("api/messages/search")
    suspend fun searchMessages(
        @Query("q") query: String,
        @Query("conversationId") conversationId: String? = null,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<SearchMessagesResponse>>
    
    /**
     * Returns the same ConversationsResponse type as getConversations, so both can feed the same
     * list handling.
     */
    @GET("api/messages/conversations/search")
    suspend fun searchConversations(@Query("q") query: String): Response<ApiResponse<ConversationsResponse>>
    
    // ========== Group Management ==========
    
    @POST("api/messages/conversations/{id}/invite")
    suspend fun generateGroupInvite(
        @Path("id") conversationId: String,
        @Body request: GenerateInviteRequest = GenerateInviteRequest()
    ): Response<ApiResponse<InviteCodeResponse>>
    
    /**
     * The invite code is a path segment, percent-encoded by Retrofit. generateGroupInvite above
     * posts a new GenerateInviteRequest() when no body is passed, so its defaults come from that
     * class.
     */
    @POST("api/messages/join/{code}")
    suspend fun joinViaInvite(@Path("code") inviteCode: String): Response<ApiResponse<JoinInviteResponse>>
    
    /**
     * Members are listed by conversation id with no paging parameters.
     */
    @GET("api/messages/conversations/{id}/members")
    suspend fun getGroupMembers(@Path("id") conversationId: String): Response<ApiResponse<MembersResponse>>
    
    /**
     * Adds any number of members in one body, while removal below takes one user id per call in
     * the path.
     */
    @POST("api/messages/conversations/{id}/members")
    suspend fun addGroupMembers(
        @Path("id") conversationId: String,
        @Body request: AddMembersRequest
    ): Response<ApiResponse<Unit>>
    
    /**
     * Both ids are Strings, conversation first then user; swapping them compiles but targets a
     * different resource.
     */
    @DELETE("api/messages/conversations/{id}/members/{userId}")
    suspend fun removeGroupMember(
        @Path("id") conversationId: String,
        @Path("userId") userId: String
    ): Response<ApiResponse<Unit>>
    
    /**
     * The new role travels in ChangeRoleRequest; the path selects the conversation and the member.
     */
    @PUT("api/messages/conversations/{id}/members/{userId}/role")
    suspend fun changeGroupMemberRole(
        @Path("id") conversationId: String,
        @Path("userId") userId: String,
        @Body request: ChangeRoleRequest
    ): Response<ApiResponse<Unit>>
    
    /**
     * The disappearing-message setting travels in DisappearingTtlRequest on a PUT to the
     * conversation's disappearing sub-path.
     */
    @PUT("api/messages/conversations/{id}/disappearing")
    suspend fun setDisappearingMessages(
        @Path("id") conversationId: String,
        @Body request: DisappearingTtlRequest
    ): Response<ApiResponse<Unit>>
    
    // ========== Drafts ==========
    
    @GET("api/messages/drafts")
    suspend fun getDrafts(): Response<ApiResponse<DraftsResponse>>
    
    /**
     * Drafts are read in bulk by getDrafts but written and removed one conversation at a time
     * through this path.
     */
    @PUT("api/messages/conversations/{id}/draft")
    suspend fun saveDraft(
        @Path("id") conversationId: String,
        @Body request: SaveDraftRequest
    ): Response<ApiResponse<Unit>>
    
    /**
     * Same path as saveDraft, removed with DELETE.
     */
    @DELETE("api/messages/conversations/{id}/draft")
    suspend fun deleteDraft(@Path("id") conversationId: String): Response<ApiResponse<Unit>>
    
    // ========== Messaging Settings ==========
    
    @GET("api/messages/settings")
    suspend fun getMessagingSettings(): Response<ApiResponse<MessagingSettings>>
    
    /**
     * Settings are read as MessagingSettings but written with a separate request type, so the two
     * shapes can differ.
     */
    @PUT("api/messages/settings")
    suspend fun updateMessagingSettings(@Body request: UpdateMessagingSettingsRequest): Response<ApiResponse<Unit>>
    
    /**
     * A null deviceId drops the query parameter; the credentials return as MqttCredentials inside
     * the usual wrapper.
     */
    @GET("api/messages/mqtt/credentials")
    suspend fun getMqttCredentials(@Query("deviceId") deviceId: String? = null): Response<ApiResponse<MqttCredentials>>
    
    // ========== Social Feed ==========
    
    @GET("api/social/feed")
    suspend fun getFeed(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20
    ): Response<FeedResponse>
    
    /**
     * Feed calls put offset before limit, the reverse of getConversations and the follower lists;
     * both are Int, so a positional call in the wrong order compiles and swaps start and page
     * size. Page 3 of 20 is offset=40, limit=20.
     */
    @GET("api/social/feed/following")
    suspend fun getFollowingFeed(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20
    ): Response<FeedResponse>
    
    /**
     * tag becomes a path segment, so a leading # is percent-encoded as %23 instead of being read
     * as a URL fragment.
     */
    @GET("api/social/hashtag/{tag}")
    suspend fun getHashtagFeed(
        @Path("tag") tag: String,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20
    ): Response<FeedResponse>
    
    /**
     * Fetches one post wrapped in ApiResponse, unlike the feeds, which return FeedResponse
     * directly.
     */
    @GET("api/social/posts/{postId}")
    suspend fun getPost(@Path("postId") postId: String): Response<ApiResponse<Post>>
    
    /**
     * Returns the created Post inside the wrapper.
     */
    @POST("api/social/posts")
    suspend fun createPost(@Body request: CreatePostRequest): Response<ApiResponse<Post>>
    
    /**
     * All ids travel in one ids query value; the caller joins them into a single String before the
     * call, and Retrofit encodes any separator characters in it.
     */
    @GET("api/social/posts/batch")
    suspend fun getPostsBatch(@Query("ids") ids: String): Response<ApiResponse<List<Post>>>
    
    @DELETE("api/social/posts/{postId}")
    suspend fun deletePost(@Path("postId") postId: String): Response<ApiResponse<Unit>>
    
    @PUT("api/social/posts/{postId}")
    suspend fun editPost(
        @Path("postId") postId: String,
        @Body request: Map<String, String>
    ): Response<ApiResponse<Unit>>
    
    /**
     * A body-less POST; the response carries no data.
     */
    @POST("api/social/posts/{postId}/pin")
    suspend fun pinPost(@Path("postId") postId: String): Response<ApiResponse<Unit>>
    
    /**
     * Likes have two routes: this POST under posts, and reactToPost and unlikePost under
     * social/like. A single POST here carries no explicit on or off.
     */
    @POST("api/social/posts/{postId}/like")
    suspend fun togglePostLike(@Path("postId") postId: String): Response<ApiResponse<Unit>>
    
    /**
     * This search sends its text as query, not q as the message and media searches do; Retrofit
     * sends parameter names verbatim, so they must match exactly.
     */
    @GET("api/search/posts")
    suspend fun searchPosts(@Query("query") query: String): Response<ApiResponse<List<Post>>>
    
    /**
     * Report fields go in an untyped string map, the same shape editPost uses.
     */
    @POST("api/social/reports")
    suspend fun reportPost(@Body body: Map<String, String>): Response<ApiResponse<Unit>>
    
    // ========== Reactions ==========
    
    @POST("api/social/reaction")
    suspend fun addReaction(@Body request: AddReactionRequest): Response<ApiResponse<Unit>>
    
    /**
     * Both the target and the reaction code are path segments; a code with reserved characters is
     * percent-encoded into one segment.
     */
    @DELETE("api/social/reaction/{targetId}/{reactionCode}")
    suspend fun removeReaction(
        @Path("targetId") targetId: String,
        @Path("reactionCode") reactionCode: String
    ): Response<ApiResponse<Unit>>
    
    /**
     * The placeholder is shareId while the Kotlin parameter is postId; Retrofit binds by the
     * annotation's name, so renaming the parameter alone changes nothing on the wire.
     */
    @POST("api/social/like/{shareId}")
    suspend fun reactToPost(@Path("shareId") postId: String): Response<ApiResponse<Unit>>
    
    /**
     * Same path as reactToPost, removed with DELETE.
     */
    @DELETE("api/social/like/{shareId}")
    suspend fun unlikePost(@Path("shareId") postId: String): Response<ApiResponse<Unit>>
    
    /**
     * The vote details travel entirely in PollVoteRequest; no id is in the path.
     */
    @POST("api/social/poll/vote")
    suspend fun votePoll(@Body request: PollVoteRequest): Response<ApiResponse<Unit>>
    
    // ========== Reposts ==========
    
    @POST("api/social/repost/{postId}")
    suspend fun repost(@Path("postId") postId: String): Response<ApiResponse<Post>>
    
    // ========== Comments ==========
    
    @GET("api/social/comments/{shareId}")
    suspend fun getComments(@Path("shareId") postId: String): Response<ApiResponse<List<Comment>>>
    
    /**
     * Comments are listed with the post id in the path, also bound as shareId, but created with
     * only a body, so whatever links a new comment to its post lives in CreateCommentRequest.
     */
    @POST("api/social/comment")
    suspend fun createComment(@Body request: CreateCommentRequest): Response<ApiResponse<Comment>>
    
    /**
     * Deletes by comment id alone, with no post id in the path.
     */
    @DELETE("api/social/comment/{commentId}")
    suspend fun deleteComment(@Path("commentId") commentId: String): Response<ApiResponse<Unit>>
    
    // ========== Trending ==========
    
    @GET("api/social/trending")
    suspend fun getTrending(@Query("period") period: String = "daily"): Response<ApiResponse<List<TrendingHashtag>>>
    
    // ========== Bookmarks ==========
    
    @POST("api/social/bookmark/{postId}")
    suspend fun bookmarkPost(@Path("postId") postId: String): Response<ApiResponse<Unit>>
    
    /**
     * Bookmark and unbookmark share one path, POST to add and DELETE to remove.
     */
    @DELETE("api/social/bookmark/{postId}")
    suspend fun unbookmarkPost(@Path("postId") postId: String): Response<ApiResponse<Unit>>
    
    // ========== Mutes and Blocks ==========
    
    @POST("api/social/users/{userId}/mute")
    suspend fun muteUser(@Path("userId") userId: String): Response<ApiResponse<Unit>>
    
    /**
     * Same shape as muteUser: a body-less POST under the user's path.
     */
    @POST("api/social/users/{userId}/block")
    suspend fun blockUser(@Path("userId") userId: String): Response<ApiResponse<Unit>>
    
    // ========== Follow / Unfollow ==========
    
    @POST("api/users/{userId}/follow")
    suspend fun followUser(@Path("userId") userId: String): Response<ApiResponse<FollowActionResponse>>
    
    /**
     * Read-only companion of followUser; the result is FollowStatusResponse.
     */
    @GET("api/users/{userId}/follow-status")
    suspend fun getFollowStatus(@Path("userId") userId: String): Response<ApiResponse<FollowStatusResponse>>
    
    /**
     * limit comes before offset here, the reverse of the feed calls; defaults request the first
     * 20.
     */
    @GET("api/users/{userId}/followers")
    suspend fun getFollowers(
        @Path("userId") userId: String,
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0
    ): Response<ApiResponse<FollowersResponse>>
    
    /**
     * Same paging as getFollowers, default 20 from offset 0.
     */
    @GET("api/users/{userId}/following")
    suspend fun getFollowing(
        @Path("userId") userId: String,
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0
    ): Response<ApiResponse<FollowingResponse>>
    
    /**
     * Follow is a POST on follow while removal is a DELETE on a separate unfollow path; both
     * return FollowActionResponse.
     */
    @DELETE("api/users/{userId}/unfollow")
    suspend fun unfollowUser(@Path("userId") userId: String): Response<ApiResponse<FollowActionResponse>>
    
    // ========== Search ==========
    
    @GET("api/search/users")
    suspend fun searchUsers(@Query("query") query: String): Response<ApiResponse<List<User>>>
    
    // ========== Media ==========
    
    @Multipart
    @POST("api/media/upload")
    suspend fun uploadMedia(
        @Part file: MultipartBody.Part,
        @Part("category") category: RequestBody
    ): Response<ApiResponse<MediaUploadResponse>>

    // ========== User Home Media Library ==========

    @POST("api/user-media/scan")
    suspend fun scanUserMedia(
        @Body request: ScanMediaRequest = ScanMediaRequest()
    ): Response<ApiResponse<ScanMediaResponse>>

    /**
     * The text is sent as q with limit defaulting to 20. scanUserMedia above posts a new
     * ScanMediaRequest() when called without arguments, so its defaults come from that class.
     */
    @GET("api/user-media/search")
    suspend fun searchUserMedia(
        @Query("q") query: String,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<MediaSearchResult>>>

    /**
     * Returns PlaylistsResponse directly, while the single-playlist routes below wrap Playlist in
     * ApiResponse.
     */
    @GET("api/user-media/playlists")
    suspend fun getPlaylists(): Response<PlaylistsResponse>

    /**
     * Returns the created Playlist inside the wrapper.
     */
    @POST("api/user-media/playlists")
    suspend fun createPlaylist(
        @Body request: CreatePlaylistRequest
    ): Response<ApiResponse<Playlist>>

    /**
     * Same playlist path that renamePlaylist updates and deletePlaylist removes.
     */
    @GET("api/user-media/playlists/{playlistId}")
    suspend fun getPlaylist(
        @Path("playlistId") playlistId: String
    ): Response<ApiResponse<Playlist>>

    /**
     * The wrapper carries no data on success.
     */
    @DELETE("api/user-media/playlists/{playlistId}")
    suspend fun deletePlaylist(
        @Path("playlistId") playlistId: String
    ): Response<ApiResponse<Unit>>

    /**
     * Rename is a PUT on the playlist path and returns its own RenamePlaylistResponse rather than
     * a Playlist.
     */
    @PUT("api/user-media/playlists/{playlistId}")
    suspend fun renamePlaylist(
        @Path("playlistId") playlistId: String,
        @Body request: RenamePlaylistRequest
    ): Response<ApiResponse<RenamePlaylistResponse>>

    /**
     * Paged by limit then offset, default 100 from 0; the third page of 100 is offset=200.
     * Returned as MediaItemsResponse without the ApiResponse wrapper.
     */
    @GET("api/user-media/playlists/{playlistId}/items")
    suspend fun getPlaylistItems(
        @Path("playlistId") playlistId: String,
        @Query("limit") limit: Int = 100,
        @Query("offset") offset: Int = 0
    ): Response<MediaItemsResponse>

    /**
     * Single item by id, wrapped as MediaItem.
     */
    @GET("api/user-media/items/{itemId}")
    suspend fun getMediaItem(
        @Path("itemId") itemId: String
    ): Response<ApiResponse<MediaItem>>

    /**
     * Returns DeleteMediaResponse rather than an empty wrapper, so the server sends data back
     * about the deletion.
     */
    @DELETE("api/user-media/items/{itemId}")
    suspend fun deleteMediaItem(
        @Path("itemId") itemId: String
    ): Response<ApiResponse<DeleteMediaResponse>>

    /**
     * A POST to the item's move sub-path, with the move details in MoveMediaItemRequest.
     */
    @POST("api/user-media/items/{itemId}/move")
    suspend fun moveMediaItem(
        @Path("itemId") itemId: String,
        @Body request: MoveMediaItemRequest
    ): Response<ApiResponse<MoveMediaItemResponse>>

    // ========== User Home Boards & Pins ==========

    @GET("api/home/boards")
    suspend fun getHomeBoards(): Response<ApiResponse<List<HomeBoard>>>

    /**
     * Returns the created HomeBoard.
     */
    @POST("api/home/boards")
    suspend fun createHomeBoard(
        @Body request: CreateBoardRequest
    ): Response<ApiResponse<HomeBoard>>

    /**
     * A PUT by board id that returns the resulting HomeBoard.
     */
    @PUT("api/home/boards/{boardId}")
    suspend fun updateHomeBoard(
        @Path("boardId") boardId: String,
        @Body request: UpdateBoardRequest
    ): Response<ApiResponse<HomeBoard>>

    /**
     * Deletes by board id; the wrapper carries no data.
     */
    @DELETE("api/home/boards/{boardId}")
    suspend fun deleteHomeBoard(
        @Path("boardId") boardId: String
    ): Response<ApiResponse<Unit>>

    /**
     * PUT boards/reorder is the same method and URL that updateHomeBoard builds for the id
     * reorder; the two differ only in the body type they serialize.
     */
    @PUT("api/home/boards/reorder")
    suspend fun reorderHomeBoards(
        @Body request: ReorderBoardsRequest
    ): Response<ApiResponse<Unit>>

    /**
     * Both filters are nullable and dropped when null, so a bare call sends neither boardId nor
     * pinType.
     */
    @GET("api/home/pins")
    suspend fun getHomePins(
        @Query("boardId") boardId: String? = null,
        @Query("pinType") pinType: String? = null
    ): Response<ApiResponse<List<HomePin>>>

    /**
     * Single pin by id.
     */
    @GET("api/home/pins/{pinId}")
    suspend fun getHomePin(
        @Path("pinId") pinId: String
    ): Response<ApiResponse<HomePin>>

    /**
     * Returns the created HomePin.
     */
    @POST("api/home/pins")
    suspend fun createHomePin(
        @Body request: CreatePinRequest
    ): Response<ApiResponse<HomePin>>

    /**
     * Returns the resulting HomePin, unlike moveHomePin, which returns no data.
     */
    @PUT("api/home/pins/{pinId}")
    suspend fun updateHomePin(
        @Path("pinId") pinId: String,
        @Body request: UpdatePinRequest
    ): Response<ApiResponse<HomePin>>

    /**
     * Deletes by pin id; the wrapper carries no data.
     */
    @DELETE("api/home/pins/{pinId}")
    suspend fun deleteHomePin(
        @Path("pinId") pinId: String
    ): Response<ApiResponse<Unit>>

    /**
     * The target of the move travels in MovePinRequest; the response carries no data.
     */
    @POST("api/home/pins/{pinId}/move")
    suspend fun moveHomePin(
        @Path("pinId") pinId: String,
        @Body request: MovePinRequest
    ): Response<ApiResponse<Unit>>

    /**
     * PUT pins/reorder is the same method and URL that updateHomePin builds for the id reorder;
     * only the body type differs.
     */
    @PUT("api/home/pins/reorder")
    suspend fun reorderHomePins(
        @Body request: ReorderPinsRequest
    ): Response<ApiResponse<Unit>>

    // ========== User Home Pin Interactions ==========

    @POST("api/home/pins/{pinId}/interact")
    suspend fun logPinInteraction(
        @Path("pinId") pinId: String,
        @Body request: PinInteraction
    ): Response<ApiResponse<Unit>>

    // ========== User Home Pin Archive / Save ==========

    @POST("api/home/pins/{pinId}/archive")
    suspend fun archiveHomePin(
        @Path("pinId") pinId: String,
        @Body request: ArchivePinRequest
    ): Response<ApiResponse<Unit>>

    // ========== User Home Social Pinning ==========

    @POST("api/social/pin-to-home/{postId}")
    suspend fun pinPostToHome(
        @Path("postId") postId: String
    ): Response<ApiResponse<HomePin>>

    // ========== User Home Profile ==========

    @GET("api/home/profile")
    suspend fun getHomeProfile(): Response<ApiResponse<UserProfileExtended>>

    /**
     * Returns the resulting UserProfileExtended, the same type getHomeProfile reads.
     */
    @PUT("api/home/profile")
    suspend fun updateHomeProfile(
        @Body request: UpdateProfileRequest
    ): Response<ApiResponse<UserProfileExtended>>

    /**
     * Written under api/users/me, apart from the home profile routes around it, and returns no
     * data.
     */
    @PUT("api/users/me/birth-info")
    suspend fun updateBirthInfo(
        @Body request: BirthInfoRequest
    ): Response<ApiResponse<Unit>>

    /**
     * Same UserProfileExtended type as getHomeProfile, fetched for the given user id.
     */
    @GET("api/home/profile/{userId}")
    suspend fun getUserProfile(
        @Path("userId") userId: String
    ): Response<ApiResponse<UserProfileExtended>>

    // ========== User Home Embed Resolution ==========

    @POST("api/home/embed/resolve")
    suspend fun resolveExternalEmbed(
        @Body request: ResolveEmbedRequest
    ): Response<ApiResponse<ExternalEmbedData>>

    // ========== User Home Vehicle Management ==========

    @GET("api/vehicles/vin/{vin}")
    suspend fun decodeVin(
        @Path("vin") vin: String
    ): Response<VinDecodeResponse>

    /**
     * q has a non-null default, so the parameter is always sent; only null query values are
     * dropped.
     */
    @GET("api/vehicles/makes")
    suspend fun getVehicleMakes(
        @Query("q") query: String = ""
    ): Response<VehicleMakesResponse>

    /**
     * makeId is an Int, unlike the String ids used elsewhere; Retrofit writes its decimal form
     * into the path, so 42 gives makes/42/models.
     */
    @GET("api/vehicles/makes/{makeId}/models")
    suspend fun getVehicleModels(
        @Path("makeId") makeId: Int
    ): Response<VehicleModelsResponse>

    /**
     * Takes no arguments and returns VehicleYearsResponse directly, without the ApiResponse
     * wrapper.
     */
    @GET("api/vehicles/years")
    suspend fun getVehicleYears(): Response<VehicleYearsResponse>

    /**
     * The path names no user id; vehicles are listed as HomeMemberVehicle entries.
     */
    @GET("api/users/me/vehicles")
    suspend fun listVehicles(): Response<ApiResponse<List<HomeMemberVehicle>>>

    /**
     * Returns the created HomeMemberVehicle.
     */
    @POST("api/users/me/vehicles")
    suspend fun addVehicle(
        @Body request: AddVehicleRequest
    ): Response<ApiResponse<HomeMemberVehicle>>

    /**
     * Update reuses AddVehicleRequest, so an update sends the same body shape as an add.
     */
    @PUT("api/users/me/vehicles/{id}")
    suspend fun updateVehicle(
        @Path("id") id: String,
        @Body request: AddVehicleRequest
    ): Response<ApiResponse<HomeMemberVehicle>>

    /**
     * Deletes by vehicle id; the wrapper carries no data.
     */
    @DELETE("api/users/me/vehicles/{id}")
    suspend fun deleteVehicle(
        @Path("id") id: String
    ): Response<ApiResponse<Unit>>

    // ========== Notifications ==========
    
    @GET("api/notifications")
    suspend fun getNotifications(
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0,
        @Query("type") type: String? = null
    ): Response<ApiResponse<NotificationsResponse>>
    
    /**
     * A lightweight count, separate from getNotifications, which pages by limit, offset and an
     * optional type that is dropped when null.
     */
    @GET("api/notifications/unread-count")
    suspend fun getUnreadNotificationCount(): Response<ApiResponse<UnreadCountResponse>>
    
    /**
     * A body-less POST on the notification's read sub-path.
     */
    @POST("api/notifications/{notificationId}/read")
    suspend fun markNotificationAsRead(@Path("notificationId") notificationId: String): Response<ApiResponse<Unit>>
    
    /**
     * Marks all with one body-less POST and no ids.
     */
    @POST("api/notifications/read-all")
    suspend fun markAllNotificationsAsRead(): Response<ApiResponse<Unit>>
    
    /**
     * Deletes one notification by id.
     */
    @DELETE("api/notifications/{notificationId}")
    suspend fun deleteNotification(@Path("notificationId") notificationId: String): Response<ApiResponse<Unit>>
    
    /**
     * DELETE notifications/clear-all is the URL deleteNotification builds for the id clear-all, so
     * the two share a request line.
     */
    @DELETE("api/notifications/clear-all")
    suspend fun clearAllReadNotifications(): Response<ApiResponse<Unit>>
    
    // ========== Subscriptions & Payments ==========
    
    @GET("api/subscriptions/tiers")
    suspend fun getSubscriptionTiers(): Response<ApiResponse<List<SubscriptionTier>>>
    
    /**
     * Lists the caller's subscriptions; the tiers come from getSubscriptionTiers above.
     */
    @GET("api/subscriptions")
    suspend fun getSubscriptions(): Response<ApiResponse<List<UserSubscription>>>
    
    /**
     * Returns the resulting UserSubscription inside the wrapper.
     */
    @POST("api/subscriptions")
    suspend fun createSubscription(@Body request: SubscribeRequest): Response<ApiResponse<UserSubscription>>
    
    /**
     * Cancelling is a DELETE on the subscription id.
     */
    @DELETE("api/subscriptions/{subscriptionId}")
    suspend fun cancelSubscription(@Path("subscriptionId") subscriptionId: String): Response<ApiResponse<Unit>>
    
    /**
     * Returns a list of ServiceCredit entries.
     */
    @GET("api/subscriptions/credits")
    suspend fun getCredits(): Response<ApiResponse<List<ServiceCredit>>>
    
    /**
     * Returns a single ServiceCredit, the same type getCredits lists.
     */
    @POST("api/subscriptions/credits/purchase")
    suspend fun purchaseCredits(@Body request: PurchaseCreditsRequest): Response<ApiResponse<ServiceCredit>>
    
    /**
     * Lists ServiceProvider entries with no filter.
     */
    @GET("api/subscriptions/providers")
    suspend fun getProviders(): Response<ApiResponse<List<ServiceProvider>>>
    
    /**
     * Payment methods sit under api/subscriptions/payments and share that path with add.
     */
    @GET("api/subscriptions/payments")
    suspend fun getPaymentMethods(): Response<ApiResponse<List<PaymentMethod>>>
    
    /**
     * Returns the added PaymentMethod.
     */
    @POST("api/subscriptions/payments")
    suspend fun addPaymentMethod(@Body request: AddPaymentMethodRequest): Response<ApiResponse<PaymentMethod>>
    
    /**
     * Removal is a DELETE by payment method id.
     */
    @DELETE("api/subscriptions/payments/{paymentId}")
    suspend fun removePaymentMethod(@Path("paymentId") paymentId: String): Response<ApiResponse<Unit>>
    
    /**
     * limit then offset, default 20 from 0; the second page of 20 is offset=20.
     */
    @GET("api/subscriptions/transactions")
    suspend fun getTransactionHistory(
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0
    ): Response<ApiResponse<List<PaymentTransaction>>>

    // ========== HF Tracking - Stations ==========

    @GET("api/hf-tracking/stations")
    suspend fun getActiveStations(): Response<ActiveEndpointsResponse>

    /**
     * Station ids go in the path; the list call above returns ActiveEndpointsResponse directly,
     * without ApiResponse.
     */
    @GET("api/hf-tracking/stations/{stationId}/current")
    suspend fun getCurrentStationPosition(@Path("stationId") stationId: String): Response<ApiResponse<EndpointCurrentStatus>>

    /**
     * Defaults send hours=24 and limit=100; the result is PositionHistoryResponse, not wrapped.
     */
    @GET("api/hf-tracking/stations/{stationId}/history")
    suspend fun getStationPositionHistory(
        @Path("stationId") stationId: String,
        @Query("hours") hours: Int = 24,
        @Query("limit") limit: Int = 100
    ): Response<PositionHistoryResponse>

    /**
     * Both the request and the response use their own types rather than the ApiResponse wrapper.
     */
    @POST("api/hf-tracking/position")
    suspend fun updateStationPosition(@Body request: PositionUpdateRequest): Response<PositionUpdateResponse>

    // ========== HF Tracking - Operators ==========

    @GET("api/hf-tracking/operators")
    suspend fun getOperators(
        @Query("status") status: String? = null,
        @Query("limit") limit: Int = 50,
        @Query("offset") offset: Int = 0
    ): Response<ApiResponse<OperatorsResponse>>

    /**
     * getOperators above pages with limit 50 from offset 0 and drops status when null; this call
     * returns one HFOperator by id.
     */
    @GET("api/hf-tracking/operators/{operatorId}")
    suspend fun getOperatorDetails(@Path("operatorId") operatorId: String): Response<ApiResponse<HFOperator>>

    // ========== HF Tracking - Deliveries ==========

    @GET("api/hf-tracking/deliveries/active")
    suspend fun getActiveDeliveries(): Response<ApiResponse<List<DeliveryTracking>>>

    /**
     * One delivery by id, the same DeliveryTracking type the active list returns.
     */
    @GET("api/hf-tracking/deliveries/{deliveryId}")
    suspend fun getDeliveryTracking(@Path("deliveryId") deliveryId: String): Response<ApiResponse<DeliveryTracking>>

    // ========== HF Tracking - Statistics ==========

    @GET("api/hf-tracking/stats")
    suspend fun getPropagationStats(@Query("hours") hours: Int = 24): Response<ApiResponse<PropagationStats>>

    // ========== Drone Control ==========

    @GET("api/drone/status")
    suspend fun getDroneStatus(): Response<DroneResponse<DroneBridgeStatus>>

    @POST("api/drone/command")
    suspend fun sendDroneCommand(@Body request: DroneCommandRequest): Response<ResponseBody>

    // Live video
    @GET("api/drone/video/live")
    suspend fun getDroneLiveVideo(): Response<DroneResponse<DroneLiveVideo>>

    // Drone Fleet
    @GET("api/drone/units")
    suspend fun getDroneUnits(): Response<DroneResponse<List<DroneUnit>>>

    /**
     * One unit by id, wrapped in DroneResponse like the rest of this group.
     */
    @GET("api/drone/units/{unitId}")
    suspend fun getDroneUnit(@Path("unitId") unitId: String): Response<DroneResponse<DroneUnit>>

    /**
     * Creation calls in this group return an untyped map inside DroneResponse, so any values in
     * the result are read by key.
     */
    @POST("api/drone/units")
    suspend fun createDroneUnit(@Body request: CreateDroneUnitRequest): Response<DroneResponse<Map<String, Any>>>

    // Telemetry
    @GET("api/drone/telemetry/{unitId}")
    suspend fun getDroneTelemetry(
        @Path("unitId") unitId: String,
        @Query("limit") limit: Int = 100,
        @Query("since") since: Long? = null
    ): Response<DroneResponse<List<DroneTelemetry>>>

    // Flights
    @GET("api/drone/flights")
    suspend fun getDroneFlights(@Query("limit") limit: Int = 50): Response<DroneResponse<List<DroneFlight>>>

    /**
     * One flight by id, the same DroneFlight type getDroneFlights lists with a default limit of
     * 50.
     */
    @GET("api/drone/flights/{flightId}")
    suspend fun getDroneFlight(@Path("flightId") flightId: String): Response<DroneResponse<DroneFlight>>

    /**
     * Video is fetched per flight as DroneFlightVideo, separate from the live video route.
     */
    @GET("api/drone/flights/{flightId}/video")
    suspend fun getDroneFlightVideo(@Path("flightId") flightId: String): Response<DroneResponse<DroneFlightVideo>>

    /**
     * Starting is a POST to flights and ending is a PUT to flights/{flightId}; start returns an
     * untyped map rather than a DroneFlight.
     */
    @POST("api/drone/flights")
    suspend fun startDroneFlight(@Body request: StartFlightRequest): Response<DroneResponse<Map<String, Any>>>

    /**
     * The flight id is in the path and the end details in EndFlightRequest.
     */
    @PUT("api/drone/flights/{flightId}")
    suspend fun endDroneFlight(
        @Path("flightId") flightId: String,
        @Body request: EndFlightRequest
    ): Response<DroneResponse<Map<String, Any>>>

    // Alerts
    @GET("api/drone/alerts")
    suspend fun getDroneAlerts(
        @Query("unacked") unacked: String? = null,
        @Query("limit") limit: Int = 50
    ): Response<DroneResponse<List<DroneAlert>>>

    /**
     * getDroneAlerts above takes unacked as a nullable String, sent as given and dropped when
     * null; acknowledging is a body-less PUT on the alert's ack sub-path.
     */
    @PUT("api/drone/alerts/{alertId}/ack")
    suspend fun ackDroneAlert(@Path("alertId") alertId: String): Response<DroneResponse<Map<String, Any>>>

    // Routes
    @GET("api/drone/routes")
    suspend fun getDroneRoutes(): Response<DroneResponse<List<DronePatrolRoute>>>

    /**
     * Routes are created from CreateDroneRouteRequest and listed as DronePatrolRoute, two
     * different types.
     */
    @POST("api/drone/routes")
    suspend fun createDroneRoute(@Body request: CreateDroneRouteRequest): Response<DroneResponse<Map<String, Any>>>

    // Schedules
    @GET("api/drone/schedules")
    suspend fun getDroneSchedules(): Response<DroneResponse<List<DroneSchedule>>>

    /**
     * Like routes, schedules are created with one type and listed as another, DroneSchedule.
     */
    @POST("api/drone/schedules")
    suspend fun createDroneSchedule(@Body request: DroneCreateScheduleRequest): Response<DroneResponse<Map<String, Any>>>

    // ========== Radio Monitoring ==========

    // Devices
    @GET("api/radio/devices")
    suspend fun getRadioDevices(
        @Query("rf_type") rfType: String? = null
    ): Response<ApiResponse<List<RadioDevice>>>

    /**
     * One device by id in the path; the list above filters by rf_type, dropped when null.
     */
    @GET("api/radio/devices/{deviceId}")
    suspend fun getRadioDevice(@Path("deviceId") deviceId: String): Response<ApiResponse<RadioDevice>>

    /**
     * A POST to the collection with UpsertRadioDeviceRequest returns the full RadioDevice, while
     * updateRadioDevice, a PUT by id, returns only a map.
     */
    @POST("api/radio/devices")
    suspend fun upsertRadioDevice(@Body request: UpsertRadioDeviceRequest): Response<ApiResponse<RadioDevice>>

    /**
     * Unlike upsertRadioDevice, the result is an untyped map, not a RadioDevice.
     */
    @PUT("api/radio/devices/{deviceId}")
    suspend fun updateRadioDevice(
        @Path("deviceId") deviceId: String,
        @Body request: UpdateRadioDeviceRequest
    ): Response<ApiResponse<Map<String, Any>>>

    /**
     * Deletes by device id and returns an untyped map.
     */
    @DELETE("api/radio/devices/{deviceId}")
    suspend fun deleteRadioDevice(@Path("deviceId") deviceId: String): Response<ApiResponse<Map<String, Any>>>

    // Connection History
    @POST("api/radio/devices/{deviceId}/history")
    suspend fun reportRadioConnectionEvent(
        @Path("deviceId") deviceId: String,
        @Body request: ReportConnectionEventRequest
    ): Response<ApiResponse<Map<String, Any>>>

    /**
     * History is written with POST and read with GET on the same path; reads default to limit=50.
     */
    @GET("api/radio/devices/{deviceId}/history")
    suspend fun getRadioDeviceHistory(
        @Path("deviceId") deviceId: String,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<RadioConnectionEvent>>>

    // Services
    @GET("api/radio/devices/{deviceId}/services")
    suspend fun getRadioDeviceServices(@Path("deviceId") deviceId: String): Response<ApiResponse<List<RadioService>>>

    // Retrofit rejects wildcard body types, so the value type must not be emitted as a wildcard
    @POST("api/radio/devices/{deviceId}/services")
    suspend fun reportRadioService(
        @Path("deviceId") deviceId: String,
        @Body request: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ApiResponse<Map<String, Any>>>

    // Device Stats
    @POST("api/radio/devices/{deviceId}/stats")
    suspend fun reportRadioStats(
        @Path("deviceId") deviceId: String,
        @Body request: ReportRadioStatsRequest
    ): Response<ApiResponse<Map<String, Any>>>

    /**
     * Stats follow the same pattern as history: POST to report, GET to read, default limit 50.
     */
    @GET("api/radio/devices/{deviceId}/stats")
    suspend fun getRadioDeviceStats(
        @Path("deviceId") deviceId: String,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<RadioDeviceStats>>>

    // Scans
    @POST("api/radio/scans")
    suspend fun reportRadioScan(@Body request: ReportScanRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * The filter is sent as rf_type, in snake case, unlike the camelCase query names elsewhere; a
     * null value drops it.
     */
    @GET("api/radio/scans")
    suspend fun getRadioScans(
        @Query("rf_type") rfType: String? = null,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<RadioScanResult>>>

    // Transmissions
    @POST("api/radio/transmissions")
    suspend fun reportRadioTransmission(@Body request: ReportTransmissionRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * Same rf_type filter and default limit of 50 as getRadioScans.
     */
    @GET("api/radio/transmissions")
    suspend fun getRadioTransmissions(
        @Query("rf_type") rfType: String? = null,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<RadioTransmission>>>

    // Peers
    @POST("api/radio/peers")
    suspend fun createRadioPeerSession(@Body request: CreatePeerSessionRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * Both filters are nullable and dropped when null, so a bare call lists peers without filters.
     */
    @GET("api/radio/peers")
    suspend fun getRadioPeers(
        @Query("rf_type") rfType: String? = null,
        @Query("status") status: String? = null
    ): Response<ApiResponse<List<RadioPeerSession>>>

    /**
     * Ends a peer session with a DELETE on its id; createRadioPeerSession above returns only a
     * map.
     */
    @DELETE("api/radio/peers/{sessionId}")
    suspend fun endRadioPeerSession(@Path("sessionId") sessionId: String): Response<ApiResponse<Map<String, Any>>>

    // Summary
    @GET("api/radio/summary")
    suspend fun getRadioSummary(): Response<ApiResponse<RadioSummary>>

    // Packets
    @POST("api/radio/packets")
    suspend fun submitRadioPackets(@Body packets: List<RadioPacketBatchItem>): Response<ApiResponse<Map<String, Any>>>

    /**
     * Filters by device_id and rf_type, both dropped when null, with limit defaulting to 100;
     * submitRadioPackets above posts a bare JSON array of batch items.
     */
    @GET("api/radio/packets")
    suspend fun getRadioPackets(
        @Query("device_id") deviceId: String? = null,
        @Query("rf_type") rfType: String? = null,
        @Query("limit") limit: Int = 100
    ): Response<ApiResponse<List<RadioPacketEntry>>>

    /**
     * With both filters null the DELETE carries no query parameters, so nothing in the request
     * narrows what is purged.
     */
    @DELETE("api/radio/packets")
    suspend fun purgeRadioPackets(
        @Query("device_id") deviceId: String? = null,
        @Query("rf_type") rfType: String? = null
    ): Response<ApiResponse<Map<String, Any>>>

    // Antennas
    @GET("api/radio/antennas")
    suspend fun getRadioAntennas(): Response<ApiResponse<List<RadioAntenna>>>

    /**
     * Antennas are created from CreateAntennaRequest and listed as RadioAntenna; creation returns
     * an untyped map.
     */
    @POST("api/radio/antennas")
    suspend fun createRadioAntenna(@Body request: CreateAntennaRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * Deletes by antenna id and returns an untyped map.
     */
    @DELETE("api/radio/antennas/{antennaId}")
    suspend fun deleteRadioAntenna(@Path("antennaId") antennaId: String): Response<ApiResponse<Map<String, Any>>>

    // Health
    @GET("api/radio/health")
    suspend fun getRadioHealth(): Response<ApiResponse<Map<String, Any>>>
}
