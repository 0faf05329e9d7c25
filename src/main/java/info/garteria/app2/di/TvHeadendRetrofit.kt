package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * Tvheadend Retrofit instance
 * Use this when you need to access Tvheadend endpoints
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class TvHeadendRetrofit
