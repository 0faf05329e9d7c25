package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * Qualifiers for different Retrofit instances
 * Use these to inject the correct Retrofit instance for your use case
 */

/**
 * Firmament Retrofit instance
 * Use this when you need to access Firmament endpoints
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class FirmamentRetrofit
