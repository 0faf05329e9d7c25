package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * Scripts Retrofit instance
 * Use this when you need to access Scripts service endpoints
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ScriptsRetrofit
