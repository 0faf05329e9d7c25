package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * OBS Retrofit instance
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ObsRetrofit
