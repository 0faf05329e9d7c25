package info.garteria.app2.di

import com.google.gson.Gson

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import info.garteria.app2.data.UrlProvider
import info.garteria.app2.network.VideoRoomApiService

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Video Room Module for dependency injection
 *
 * Provides VideoRoomApiService for video rooms.
 */
@Module
@InstallIn(SingletonComponent::class)
object VideoRoomModule {

    /**
     * Provides Retrofit instance for video room API
     * Uses Servlet URL
     */
    @Provides
    @Singleton
    @VideoRetrofit
    fun provideVideoRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // Retrofit rejects a base URL without a trailing slash. Relative paths resolve under
        // /api/video/, but a path starting with "/" resolves from the host root. The servlet URL
        // is read only once, when this singleton is created.
        val baseUrl = "${urlProvider.servletUrl}/api/video/"

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Provides VideoRoomApiService for video room creation/management
     */
    @Provides
    @Singleton
    fun provideVideoRoomApiService(@VideoRetrofit retrofit: Retrofit): VideoRoomApiService {
        return retrofit.create(VideoRoomApiService::class.java)
    }
}
