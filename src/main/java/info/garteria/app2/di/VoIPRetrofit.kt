package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * VoIP Retrofit instance
 * Use this when you need to access VoIP-specific endpoints
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class VoIPRetrofit
