package info.garteria.app2.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

/**
 * Qualifier for Auth Retrofit instance (uses the servlet base URL)
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AuthRetrofit
