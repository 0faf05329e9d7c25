package info.garteria.app2.util

import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.stream.MalformedJsonException
import info.garteria.app2.data.model.ApiResponse
import retrofit2.HttpException
import retrofit2.Response
import java.io.EOFException
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a Retrofit call that returns the standard [ApiResponse] envelope and unwraps its data.
 *
 * Failures come back as `Result.failure(AppErrorException(appError))`: a non-2xx status maps
 * through [AppError.fromHttpCode] (with the error body's message), `success == false` carries the
 * server's error/message text, and thrown exceptions go through [extractAppError].
 * A missing body or null data fails with "Empty response from server", except when [T] is
 * [Unit], where it is a success. [CancellationException] is rethrown, never wrapped.
 */
suspend inline fun <reified T> safeApiCall(
    noinline call: suspend () -> Response<ApiResponse<T>>
): Result<T> = safeEnvelopeCall(call, emptyData = Unit as? T)

/**
 * Runs a call whose payload is not needed and yields `Result<Unit>`.
 *
 * Accepts both `Response<Unit>` and `Response<ApiResponse<*>>`: a non-2xx status or an envelope
 * with `success == false` is a failure, anything else (including an empty 204 body) succeeds.
 */
suspend fun safeApiCallUnit(call: suspend () -> Response<*>): Result<Unit> = catchAppError {
    val response = call()
    if (!response.isSuccessful) throw response.toHttpErrorException()
    val envelope = response.body() as? ApiResponse<*>
    if (envelope != null && !envelope.success) throw envelope.toFailureException(response.code())
}

/**
 * Runs a call whose body is the payload itself (no [ApiResponse] envelope) and returns that body.
 *
 * A non-2xx status maps through [AppError.fromHttpCode]; a 2xx reply without a body fails with
 * "Empty response from server". [CancellationException] is rethrown, never wrapped.
 */
suspend fun <T> safeRawApiCall(call: suspend () -> Response<T>): Result<T> = catchAppError {
    val response = call()
    if (!response.isSuccessful) throw response.toHttpErrorException()
    response.body() ?: throw emptyResponse(response.code())
}

/**
 * Maps any throwable to an [AppError]: an [AppErrorException] gives back its own error, an
 * [HttpException] maps by status code and error body, JSON parse failures (a truncated body too) become
 * [AppError.Data.ParseError], and the rest goes through [AppError.fromThrowable]. Plain
 * [IOException]s that fromThrowable leaves unmapped become [AppError.Network.ServerUnreachable].
 */
fun Throwable.extractAppError(): AppError = when (this) {
    is AppErrorException -> appError
    is HttpException -> AppError.fromHttpCode(code(), response()?.errorBodyMessage())
    // Gson reports a body that ends early (truncated or empty JSON) as an EOFException.
    is JsonParseException, is MalformedJsonException, is EOFException -> AppError.Data.ParseError(cause = this)
    else -> AppError.fromThrowable(this).let { mapped ->
        if (mapped is AppError.Unknown && this is IOException) {
            AppError.Network.ServerUnreachable(cause = this)
        } else {
            mapped
        }
    }
}

/**
 * Function form of [Throwable.extractAppError], for `extractAppError(exception)` call sites.
 */
@JvmName("extractAppErrorFrom")
fun extractAppError(throwable: Throwable): AppError = throwable.extractAppError()

/**
 * Whether offering the user a retry makes sense: true for network errors, 408/429/5xx server
 * errors and unclassified errors; false for auth, permission, client (4xx) and data errors.
 */
val AppError.isRetryable: Boolean
    get() = when (this) {
        is AppError.Network, is AppError.Unknown -> true
        is AppError.Server -> httpCode.let { it == 408 || it == 429 || (it != null && it >= 500) }
        else -> false
    }

/**
 * Shared body of [safeApiCall], not meant to be called directly (published only for the inline
 * function). [emptyData] stands in for missing data; it is non-null only when T is `Unit`.
 */
@PublishedApi
internal suspend fun <T> safeEnvelopeCall(
    call: suspend () -> Response<ApiResponse<T>>,
    emptyData: T?
): Result<T> = catchAppError {
    val response = call()
    if (!response.isSuccessful) throw response.toHttpErrorException()
    val body = response.body()
    if (body != null && !body.success) throw body.toFailureException(response.code())
    body?.data ?: emptyData ?: throw emptyResponse(response.code())
}

/** Runs [block]; any exception but cancellation becomes a failure carrying its [AppError]. */
private suspend fun <T> catchAppError(block: suspend () -> T): Result<T> = try {
    Result.success(block())
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Result.failure(e as? AppErrorException ?: AppErrorException(e.extractAppError()))
}

private fun Response<*>.toHttpErrorException() =
    AppErrorException(AppError.fromHttpCode(code(), errorBodyMessage()))

private fun ApiResponse<*>.toFailureException(code: Int) =
    AppErrorException(AppError.fromHttpCode(code, error?.takeIf { it.isNotBlank() } ?: message))

private fun emptyResponse(code: Int) =
    AppErrorException(AppError.Server.Unknown(code, "Empty response from server"))

/** The "error" or "message" field of a JSON error body, or null when there is none. */
private fun Response<*>.errorBodyMessage(): String? = runCatching {
    val json = JsonParser.parseString(errorBody()?.string() ?: return null)
    if (!json.isJsonObject) return null
    listOf("error", "message").firstNotNullOfOrNull { key ->
        json.asJsonObject.get(key)
            ?.takeIf { it.isJsonPrimitive }
            ?.asString
            ?.takeIf { it.isNotBlank() }
    }
}.getOrNull()
