package info.garteria.app2.di

import com.google.gson.Gson

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import info.garteria.app2.data.UrlProvider
import info.garteria.app2.network.WeatherApiService

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Weather Module for dependency injection
 *
 * Provides WeatherApiService configured with Retrofit for the Servlet API.
 */
@Module
@InstallIn(SingletonComponent::class)
object WeatherModule {

    /**
     * Provides Retrofit instance configured for weather API
     */
    @Provides
    @Singleton
    @WeatherRetrofit
    fun provideWeatherRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // The appended "/" satisfies Retrofit's trailing-slash rule, and WeatherApiService paths
        // resolve from the servlet root. The servlet URL is read only once, when this singleton is
        // created.
        return Retrofit.Builder()
            .baseUrl("${urlProvider.servletUrl}/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Provides WeatherApiService for fetching weather data
     */
    @Provides
    @Singleton
    fun provideWeatherApiService(@WeatherRetrofit retrofit: Retrofit): WeatherApiService {
        return retrofit.create(WeatherApiService::class.java)
    }
}
