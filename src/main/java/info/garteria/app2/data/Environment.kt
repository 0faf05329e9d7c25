package info.garteria.app2.data

import info.garteria.app2.BuildConfig

/**
 * Environment configuration for server deployments.
 */
object Environment {

    /**
     * current only ever returns DEVELOPMENT or PRODUCTION, so isStaging is always false here.
     */
    enum class Type {
        DEVELOPMENT,
        STAGING,
        PRODUCTION
    }

    /**
     * Current environment based on build type
     */
    val current: Type
        get() = if (BuildConfig.DEBUG) Type.DEVELOPMENT else Type.PRODUCTION

    /**
     * Check if running in debug mode
     */
    val isDevelopment: Boolean
        get() = current == Type.DEVELOPMENT

    /**
     * Check if running in staging mode
     */
    val isStaging: Boolean
        get() = current == Type.STAGING

    /**
     * Check if running in production mode
     */
    val isProduction: Boolean
        get() = current == Type.PRODUCTION

    /**
     * Server configuration for the current environment
     */
    data class ServerConfig(
        val baseUrl: String
    )

    /**
     * Get the appropriate server configuration for the current environment
     */
    val serverConfig: ServerConfig
        get() {
            // Every environment gets the same base URL, and each read builds a new ServerConfig.
            return ServerConfig(
                baseUrl = "https://app-server.example"
            )
        }

    /**
     * Logging configuration based on environment
     */
    val isLoggingEnabled: Boolean
        get() = BuildConfig.ENABLE_LOGGING

    /**
     * Analytics configuration based on environment
     */
    val isAnalyticsEnabled: Boolean
        get() = BuildConfig.ENABLE_ANALYTICS
}
