package info.garteria.app2.di

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import info.garteria.app2.voip.CallAudioManager
import info.garteria.app2.voip.DtmfTonePlayer
import info.garteria.app2.voip.VoicemailPlayer
import info.garteria.app2.voip.WebRTCClient

import javax.inject.Singleton

/**
 * Dependency Injection Module for VoIP functionality.
 *
 * Provides:
 * - WebRTCClient: WebRTC peer connection management (singleton)
 * - DtmfTonePlayer, VoicemailPlayer, CallAudioManager (singletons)
 */
@Module
@InstallIn(SingletonComponent::class)
object VoIPModule {

    /**
     * Provides WebRTCClient as a singleton.
     * Requires ApplicationContext.
     */
    @Provides
    @Singleton
    fun provideWebRTCClient(
        @ApplicationContext context: Context
    ): WebRTCClient {
        // Each provider here takes the application context, so these process-wide singletons never
        // hold on to an activity. Every caller shares one WebRTCClient, so any state it keeps
        // between calls is visible to all callers.
        return WebRTCClient(context)
    }

    /**
     * Provides DtmfTonePlayer as a singleton.
     */
    @Provides
    @Singleton
    fun provideDtmfTonePlayer(
        @ApplicationContext context: Context
    ): DtmfTonePlayer {
        return DtmfTonePlayer(context)
    }

    /**
     * Provides VoicemailPlayer as a singleton.
     */
    @Provides
    @Singleton
    fun provideVoicemailPlayer(
        @ApplicationContext context: Context
    ): VoicemailPlayer {
        return VoicemailPlayer(context)
    }

    /**
     * Provides CallAudioManager as a singleton.
     */
    @Provides
    @Singleton
    fun provideCallAudioManager(
        @ApplicationContext context: Context
    ): CallAudioManager {
        return CallAudioManager(context)
    }
}
