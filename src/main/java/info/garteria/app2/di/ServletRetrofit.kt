package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * Servlet Retrofit instance
 * Use this when you need to access Servlet endpoints
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ServletRetrofit
