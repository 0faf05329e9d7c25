package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * Geocoding Retrofit instance for location search
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class GeocodingRetrofit
