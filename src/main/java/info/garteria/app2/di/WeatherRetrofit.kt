package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * Weather Retrofit instance
 * Use this when you need to access weather endpoints
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class WeatherRetrofit
