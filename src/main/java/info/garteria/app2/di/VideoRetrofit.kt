package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * Video Retrofit instance
 * Use this when you need to access video room endpoints
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class VideoRetrofit
