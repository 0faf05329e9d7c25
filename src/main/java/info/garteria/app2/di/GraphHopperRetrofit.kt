package info.garteria.app2.di

import javax.inject.Qualifier

/**
 * GraphHopper Retrofit instance for routing
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class GraphHopperRetrofit
