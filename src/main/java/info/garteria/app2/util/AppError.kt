/*
 * Defines a closed catalog of app errors in which each concrete leaf fixes a user-facing message
 * and a technical message and may carry the Throwable that caused it. Errors are grouped into
 * sealed families (Network, Auth, Permission, Server, VoIP, Data, Media) plus a top-level Unknown
 * fallback. Because the hierarchy is sealed, a `when` over AppError or one of its families can be
 * checked for exhaustiveness by the compiler. Only Server adds a field, `httpCode`, which every
 * Server leaf sets to the status it names except Unknown, which stores whatever code it receives.
 * The companion object is the entry point that turns raw exceptions or HTTP status codes into
 * these leaves.
 */
package info.garteria.app2.util

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Error catalog for the app.
 *
 * All errors follow dual-message pattern:
 * - User-facing message: Clean, actionable message shown to users
 * - Technical message: Detailed technical information for logs
 */
sealed class AppError(
    val userMessage: String,
    val technicalMessage: String? = null,
    val cause: Throwable? = null
) {
    /**
     * Network errors - connectivity, timeouts, DNS failures
     */
    sealed class Network(
        userMessage: String,
        technicalMessage: String? = null,
        cause: Throwable? = null
    ) : AppError(userMessage, technicalMessage, cause) {

        /**
         * No internet connection available
         */
        class NoConnection(cause: Throwable? = null) : Network(
            userMessage = "No internet connection. Please check your network settings.",
            technicalMessage = "Network unavailable",
            cause = cause
        )

        /**
         * Connection timeout
         */
        class Timeout(cause: Throwable? = null) : Network(
            userMessage = "Connection timed out. Please try again.",
            technicalMessage = "Request timed out",
            cause = cause
        )

        /**
         * DNS resolution failed
         */
        class DnsResolutionFailed(hostname: String? = null, cause: Throwable? = null) : Network(
            userMessage = if (hostname != null) {
                "Unable to resolve server address \"$hostname\". Please check the server URL or your DNS settings."
            } else {
                "Unable to resolve server address. Please check your DNS settings."
            },
            technicalMessage = "DNS resolution failed${if (hostname != null) " for $hostname" else ""}",
            cause = cause
        )

        /**
         * Server unreachable or unavailable
         */
        class ServerUnreachable(cause: Throwable? = null) : Network(
            userMessage = "Unable to reach server. Please try again later.",
            technicalMessage = "Server unreachable",
            cause = cause
        )

        /**
         * Slow network detected
         */
        class SlowConnection(cause: Throwable? = null) : Network(
            userMessage = "Slow network detected. This may take longer than usual.",
            technicalMessage = "Slow network",
            cause = cause
        )
    }

    /**
     * Authentication errors - login, tokens, MFA
     */
    sealed class Auth(
        userMessage: String,
        technicalMessage: String? = null,
        cause: Throwable? = null
    ) : AppError(userMessage, technicalMessage, cause) {

        /**
         * Invalid credentials (username/password)
         */
        class InvalidCredentials(cause: Throwable? = null) : Auth(
            userMessage = "Invalid username or password.",
            technicalMessage = "Auth failed",
            cause = cause
        )

        /**
         * Account locked
         */
        class AccountLocked(cause: Throwable? = null) : Auth(
            userMessage = "Account locked. Please contact support.",
            technicalMessage = "Account locked",
            cause = cause
        )

        /**
         * Multi-factor authentication required
         */
        class MfaRequired(cause: Throwable? = null) : Auth(
            userMessage = "Multi-factor authentication required.",
            technicalMessage = "MFA required",
            cause = cause
        )

        /**
         * Authentication token expired or invalid
         */
        class TokenExpired(cause: Throwable? = null) : Auth(
            userMessage = "Authentication error. Please try again.",
            technicalMessage = "Token expired",
            cause = cause
        )
    }

    /**
     * Permission denied errors - camera, location, storage, microphone
     */
    sealed class Permission(
        userMessage: String,
        technicalMessage: String? = null,
        cause: Throwable? = null
    ) : AppError(userMessage, technicalMessage, cause) {

        /**
         * Location permission denied
         */
        class LocationDenied(cause: Throwable? = null) : Permission(
            userMessage = "Location permission required for this feature.",
            technicalMessage = "Location permission denied",
            cause = cause
        )

        /**
         * Camera permission denied
         */
        class CameraDenied(cause: Throwable? = null) : Permission(
            userMessage = "Camera permission required for this feature.",
            technicalMessage = "Camera permission denied",
            cause = cause
        )

        /**
         * Storage permission denied
         */
        class StorageDenied(cause: Throwable? = null) : Permission(
            userMessage = "Storage permission required for this feature.",
            technicalMessage = "Storage permission denied",
            cause = cause
        )

        /**
         * Microphone permission denied
         */
        class MicrophoneDenied(cause: Throwable? = null) : Permission(
            userMessage = "Microphone permission required for this feature.",
            technicalMessage = "Microphone permission denied",
            cause = cause
        )
    }

    /**
     * Server errors - mapped from HTTP status codes
     */
    sealed class Server(
        userMessage: String,
        technicalMessage: String? = null,
        cause: Throwable? = null,
        val httpCode: Int? = null
    ) : AppError(userMessage, technicalMessage, cause) {

        /**
         * Generic 500 Internal Server Error
         */
        class InternalError(cause: Throwable? = null) : Server(
            userMessage = "Server error. Our team has been notified.",
            technicalMessage = "HTTP 500",
            cause = cause,
            httpCode = 500
        )

        /**
         * 503 Service Unavailable
         */
        class ServiceUnavailable(cause: Throwable? = null) : Server(
            userMessage = "Service temporarily unavailable. Please try again later.",
            technicalMessage = "HTTP 503",
            cause = cause,
            httpCode = 503
        )

        /**
         * 429 Too Many Requests (Rate Limiting)
         */
        class RateLimited(cause: Throwable? = null) : Server(
            userMessage = "Too many requests. Please wait a moment and try again.",
            technicalMessage = "HTTP 429",
            cause = cause,
            httpCode = 429
        )

        /**
         * 404 Not Found
         */
        class NotFound(cause: Throwable? = null) : Server(
            userMessage = "The requested content was not found.",
            technicalMessage = "HTTP 404",
            cause = cause,
            httpCode = 404
        )

        /**
         * 403 Forbidden
         */
        class Forbidden(cause: Throwable? = null) : Server(
            userMessage = "You don't have permission to perform this action.",
            technicalMessage = "HTTP 403",
            cause = cause,
            httpCode = 403
        )

        /**
         * 401 Unauthorized
         */
        class Unauthorized(cause: Throwable? = null) : Server(
            userMessage = "Authentication error. Please try again.",
            technicalMessage = "HTTP 401",
            cause = cause,
            httpCode = 401
        )

        /**
         * 409 Conflict
         */
        class Conflict(message: String? = null, cause: Throwable? = null) : Server(
            userMessage = message ?: "This item already exists.",
            technicalMessage = "HTTP 409",
            cause = cause,
            httpCode = 409
        )

        /**
         * 400 Bad Request
         */
        class BadRequest(message: String? = null, cause: Throwable? = null) : Server(
            userMessage = message ?: "Invalid request. Please check your input.",
            technicalMessage = "HTTP 400",
            cause = cause,
            httpCode = 400
        )

        /**
         * Unknown server error
         */
        class Unknown(code: Int, message: String? = null, cause: Throwable? = null) : Server(
            userMessage = message ?: "Something went wrong. Please try again.",
            technicalMessage = "HTTP $code",
            cause = cause,
            httpCode = code
        )
    }

    /**
     * VoIP-specific errors - call failures, connection issues
     */
    sealed class VoIP(
        userMessage: String,
        technicalMessage: String? = null,
        cause: Throwable? = null
    ) : AppError(userMessage, technicalMessage, cause) {

        /**
         * General call failure
         */
        class CallFailed(cause: Throwable? = null) : VoIP(
            userMessage = "Call failed. Please try again.",
            technicalMessage = "Call initiation failed",
            cause = cause
        )

        /**
         * WebRTC connection lost during call
         */
        class ConnectionLost(cause: Throwable? = null) : VoIP(
            userMessage = "Call dropped. Check your connection.",
            technicalMessage = "WebRTC connection lost",
            cause = cause
        )

        /**
         * User unavailable
         */
        class UserUnavailable(cause: Throwable? = null) : VoIP(
            userMessage = "User is currently unavailable.",
            technicalMessage = "User unavailable",
            cause = cause
        )

        /**
         * User busy on another call
         */
        class UserBusy(cause: Throwable? = null) : VoIP(
            userMessage = "User is busy on another call.",
            technicalMessage = "User busy",
            cause = cause
        )
    }

    /**
     * Data errors - parsing, cache, database issues
     */
    sealed class Data(
        userMessage: String,
        technicalMessage: String? = null,
        cause: Throwable? = null
    ) : AppError(userMessage, technicalMessage, cause) {

        /**
         * Parsing error
         */
        class ParseError(cause: Throwable? = null) : Data(
            userMessage = "Unable to process data. Please try again.",
            technicalMessage = "Parse error",
            cause = cause
        )

        /**
         * Cache expired
         */
        class CacheExpired(cause: Throwable? = null) : Data(
            userMessage = "Cached data expired. Refreshing...",
            technicalMessage = "Cache expired",
            cause = cause
        )

        /**
         * Database operation failed
         */
        class DatabaseError(cause: Throwable? = null) : Data(
            userMessage = "Unable to save data. Please try again.",
            technicalMessage = "Database error",
            cause = cause
        )
    }

    /**
     * Media errors - playback, streaming, download issues
     */
    sealed class Media(
        userMessage: String,
        technicalMessage: String? = null,
        cause: Throwable? = null
    ) : AppError(userMessage, technicalMessage, cause) {

        /**
         * Media playback error
         */
        class PlaybackError(cause: Throwable? = null) : Media(
            userMessage = "Unable to play media. Please try again.",
            technicalMessage = "Playback error",
            cause = cause
        )

        /**
         * Stream unavailable or connection lost
         */
        class StreamError(cause: Throwable? = null) : Media(
            userMessage = "Stream unavailable. Please check your connection.",
            technicalMessage = "Stream error",
            cause = cause
        )

        /**
         * Download failed
         */
        class DownloadFailed(cause: Throwable? = null) : Media(
            userMessage = "Download failed. Please try again.",
            technicalMessage = "Download error",
            cause = cause
        )
    }

    /**
     * Unknown/generic error - fallback for unmapped errors
     */
    class Unknown(
        message: String = "Something went wrong. Please try again.",
        cause: Throwable? = null
    ) : AppError(
        userMessage = message,
        technicalMessage = cause?.message,
        cause = cause
    )

    /**
     * Holds two stateless factories that build a fresh AppError on every call; neither caches
     * instances nor keeps state between calls, so they can be called from any thread.
     */
    companion object {
        /**
         * Maps throwable to typed AppError using Kotlin when-based classification.
         * Checks exception type first (instance checks), then message substring matching.
         */
        fun fromThrowable(throwable: Throwable): AppError {
            // Branches are tried top to bottom and the first match wins, so type checks always
            // beat the message-substring fallbacks below. For example, a SocketTimeoutException
            // whose message lacks the word "timeout" still becomes Timeout through its type.
            return when {
                // UnknownHostException -> extract hostname and DNS error
                throwable is UnknownHostException -> {
                    // A null message gives a null hostname. A message without the quoted form also
                    // gives null, because `find` returns null and the safe calls carry it through.
                    // Example: `Unable to resolve host "api.example.com": No address associated
                    // with hostname` yields group 1 = `api.example.com`.
                    val hostname = throwable.message?.let { msg ->
                        // Extract hostname from "Unable to resolve host "example.com": No address associated with hostname"
                        Regex("""Unable to resolve host "([^"]+)"""").find(msg)?.groupValues?.getOrNull(1)
                    }
                    // With a hostname the user message quotes it and the technical message becomes
                    // "DNS resolution failed for api.example.com". With null, both messages fall
                    // back to their generic forms.
                    Network.DnsResolutionFailed(hostname = hostname, cause = throwable)
                }
                // Common network exceptions - instance checks
                throwable is SocketTimeoutException -> {
                    // SocketTimeoutException is a subclass of InterruptedIOException in java.net.
                    // This branch therefore catches it before the broader InterruptedIOException
                    // check, though both branches produce Timeout.
                    Network.Timeout(cause = throwable)
                }
                // ConnectException covers a refused or failed TCP connect. It is reported as an
                // unreachable server, not as missing connectivity, so NoConnection is never
                // produced by this mapper.
                throwable is ConnectException -> {
                    Network.ServerUnreachable(cause = throwable)
                }
                // SSLException and its subclasses, such as handshake failures, share the same
                // ServerUnreachable result as ConnectException. The user message therefore does
                // not distinguish TLS problems from refused connections, and only `cause` keeps
                // the difference.
                throwable is SSLException -> {
                    Network.ServerUnreachable(cause = throwable)
                }
                // Reached only by InterruptedIOException types that are not
                // SocketTimeoutException. Any interrupted I/O lands here and is reported as a
                // timeout.
                throwable is InterruptedIOException -> {
                    Network.Timeout(cause = throwable)
                }
                // Message-based fallback - substring matching (lowest priority)
                throwable.message?.contains("timeout", ignoreCase = true) == true -> {
                    // `== true` turns a null message into false, so exceptions without a message
                    // skip both substring branches and end in Unknown. This check runs before the
                    // DNS substring check, so a message containing both "timeout" and "unable to
                    // resolve host" maps to Timeout.
                    Network.Timeout(cause = throwable)
                }
                // Catches exceptions that are not UnknownHostException by type but carry the
                // resolver's wording, such as a wrapper exception that copies the message.
                // Matching here ignores case.
                throwable.message?.contains("unable to resolve host", ignoreCase = true) == true -> {
                    // The regex below is case-sensitive, unlike the `contains` above. A message
                    // like `UNABLE TO RESOLVE HOST "x"` therefore enters this branch but yields a
                    // null hostname and the generic DNS messages.
                    val hostname = throwable.message?.let { msg ->
                        Regex("""Unable to resolve host "([^"]+)"""").find(msg)?.groupValues?.getOrNull(1)
                    }
                    // The original throwable is kept as `cause` in both DNS branches, so the full
                    // message stays available even when no hostname was extracted.
                    Network.DnsResolutionFailed(hostname = hostname, cause = throwable)
                }
                else -> Unknown(cause = throwable)
            }
        }

        /**
         * Maps HTTP status code to AppError.
         */
        fun fromHttpCode(code: Int, message: String? = null): AppError {
            // Only 400, 409 and unmatched codes pass the caller's `message` through as the user
            // message; every other code ignores it and uses its fixed text. No cause is attached
            // by any branch.
            return when (code) {
                // With `message` null, the fixed "Invalid request" text is used. With a non-null
                // message, that message becomes the user-facing text verbatim.
                400 -> Server.BadRequest(message = message)
                // Unauthorized shares its user message with Auth.TokenExpired, so a UI keyed on
                // `userMessage` alone cannot tell the two apart.
                401 -> Server.Unauthorized()
                // 403 ignores any server-supplied message and always shows the fixed permission
                // text.
                403 -> Server.Forbidden()
                // 404 ignores any server-supplied message; `httpCode` is 404.
                404 -> Server.NotFound()
                // Any caller-supplied message replaces the default "already exists" text, which
                // lets server-specific conflict details reach the user.
                409 -> Server.Conflict(message = message)
                // 429 maps to RateLimited with `httpCode` 429 and carries no retry delay, since
                // only the code is passed in.
                429 -> Server.RateLimited()
                // Only exactly 500 maps here. Other 5xx codes not listed below, for example 501,
                // fall through to Server.Unknown.
                500 -> Server.InternalError()
                // A 502 also builds ServiceUnavailable, whose `httpCode` is fixed at 503. The
                // original 502 is therefore not kept anywhere in the result, and
                // `technicalMessage` reads "HTTP 503".
                502, 503 -> Server.ServiceUnavailable()
                // 504 becomes a Network error rather than a Server one. The result therefore has
                // no `httpCode` field, and a check like `is AppError.Server` is false for it.
                504 -> Network.Timeout()
                else -> Server.Unknown(code = code, message = message)
            }
        }
    }
}
