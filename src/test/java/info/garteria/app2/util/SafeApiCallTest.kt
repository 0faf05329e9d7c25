/*
 * Sends replies from a MockWebServer through a real Retrofit and Gson client, and checks how
 * safeApiCall, safeApiCallUnit, safeRawApiCall and extractAppError turn them into Results and
 * AppErrors. start() runs before each test and points the Api at the server's URL. stop() shuts
 * the server down afterwards. Each reply() queues one response, which the next call consumes, so a
 * reply must be queued just before the call it is meant for. The appError extension pulls the
 * AppError out of a failed Result.
 */
package info.garteria.app2.util

import info.garteria.app2.data.model.ApiResponse
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/** How server replies and transport failures become Results and AppErrors, through real Retrofit calls. */
@RunWith(RobolectricTestRunner::class)
class SafeApiCallTest {
    /**
     * The payload Gson fills from the "data" object.
     */
    class Item(val name: String)

    /**
     * The Api has three return shapes. item returns a Response around the envelope. itemBody
     * returns the bare envelope, so Retrofit throws HttpException on a non-2xx status. raw returns
     * a Response around an Item with no envelope.
     */
    interface Api {
        @GET("item") suspend fun item(): Response<ApiResponse<Item>>
        @GET("item") suspend fun itemBody(): ApiResponse<Item>
        @GET("raw") suspend fun raw(): Response<Item>
    }

    /**
     * JUnit builds a new test instance for each test, so every test gets its own server.
     */
    private val server = MockWebServer()
    private lateinit var api: Api

    @Before
    fun start() {
        server.start()
        // The base URL ends in "/", so "item" resolves to /item on the mock server.
        api = Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
    }

    @After
    fun stop() = server.shutdown()

    /**
     * No Content-Type header is set, and the Gson converter parses the body anyway.
     */
    private fun reply(code: Int, body: String) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /**
     * A successful Result, or any failure other than AppErrorException, makes this cast throw,
     * which fails the test without an assertion message.
     */
    private val Result<*>.appError get() = (exceptionOrNull() as AppErrorException).appError

    @Test
    fun envelopeSuccessAndServerRefusal() = runBlocking {
        reply(200, """{"success":true,"data":{"name":"kiwi"}}""")
        assertEquals("kiwi", safeApiCall { api.item() }.getOrThrow().name)
        reply(200, """{"success":true,"data":{"name":"raw"}}""")
        // The unit variant only needs success=true and does not read data.
        assertTrue(safeApiCallUnit { api.item() }.isSuccess)
        // a 200 reply whose envelope says success=false fails with the server's own text
        reply(200, """{"success":false,"error":"Quota exceeded"}""")
        assertEquals("Quota exceeded", safeApiCall { api.item() }.appError.userMessage)
        reply(200, """{"success":false,"message":"Try later"}""")
        // Without an "error" field, the "message" field is used.
        assertEquals("Try later", safeApiCallUnit { api.item() }.appError.userMessage)
        // success without data is not a success for a typed payload
        reply(200, """{"success":true}""")
        assertEquals("Empty response from server", safeApiCall { api.item() }.appError.userMessage)
    }

    @Test
    fun httpStatusesMapToTheirErrorsWithTheBodyMessage() = runBlocking {
        reply(401, """{"error":"token revoked"}""")
        // The 401 maps to Unauthorized whatever text the body carries.
        val unauthorized = safeApiCall { api.item() }.appError
        assertTrue(unauthorized is AppError.Server.Unauthorized)
        reply(404, """{"error":"no such item"}""")
        // The unwrapped Response shape maps statuses the same way the envelope shape does.
        val notFound = safeRawApiCall { api.raw() }.appError
        assertTrue(notFound is AppError.Server.NotFound)
        reply(500, """{"message":"db down"}""")
        val internal = safeApiCallUnit { api.item() }.appError
        assertTrue(internal is AppError.Server.InternalError)
        // codes whose error carries a message take it from the JSON error body
        reply(400, """{"message":"name is missing"}""")
        val badRequest = safeApiCall { api.item() }.appError
        assertTrue(badRequest is AppError.Server.BadRequest)
        assertEquals("name is missing", badRequest.userMessage)
        // a call that throws HttpException instead of returning the Response maps the same way
        reply(409, """{"error":"already taken"}""")
        // A 409 makes itemBody throw, so exceptionOrNull is non-null here. extractAppError maps
        // that thrown exception.
        val conflict = runCatching { api.itemBody() }.exceptionOrNull()!!.extractAppError()
        assertTrue(conflict is AppError.Server.Conflict)
        assertEquals("already taken", conflict.userMessage)
        // a retry helps with server failures, not with missing content or bad credentials
        assertTrue(internal.isRetryable)
        assertFalse(notFound.isRetryable)
        assertFalse(unauthorized.isRetryable)
    }

    @Test
    fun transportFailuresAreRetryableNetworkErrors() = runBlocking {
        // The connection drops before any reply is sent, so the call fails in transport rather
        // than with an HTTP status.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        val dropped = safeApiCall { api.item() }.appError
        assertTrue(dropped is AppError.Network)
        assertTrue(dropped.isRetryable)
        // With the server shut down nothing listens on the port, so the next call's connection is
        // refused.
        server.shutdown()
        val refused = safeRawApiCall { api.raw() }.appError
        assertTrue(refused is AppError.Network.ServerUnreachable)
    }

    @Test
    fun malformedBodyIsAParseError() = runBlocking {
        // A 200 reply that is not JSON gives ParseError, and retrying it is pointless.
        reply(200, "<html>gateway</html>")
        val error = safeApiCall { api.item() }.appError
        assertTrue(error is AppError.Data.ParseError)
        assertFalse(error.isRetryable)
        // a complete reply whose JSON stops short: Gson reports it with java.io.EOFException
        reply(200, """{"success":true,"data":{"name":""")
        val cutShort = safeApiCall { api.item() }.appError
        // The message names the AppError class that came back, in case it is not ParseError.
        assertTrue("got ${cutShort::class.simpleName}", cutShort is AppError.Data.ParseError)
    }
}
