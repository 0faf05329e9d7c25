package info.garteria.app2.stubs;

import android.media.AudioTrack;
import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the device's audio output (AudioTrack). Robolectric's AudioTrack counts every frame
 * written as played at once, so a player's whole track ends as soon as it is written; this one
 * plays the written frames at the track's sample rate on the run's clock while the track plays,
 * so a player stays in its playing state as long as its media lasts. Tests that play media
 * register it with @Config(shadows = ...).
 */
@Implements(AudioTrack.class)
public class DeviceAudioOut extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long playedNanos;
    private long lastNanos = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.elapsedRealtimeNanos();
        if (lastNanos >= 0 && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) playedNanos += now - lastNanos;
        lastNanos = now;
        long written = super.getPlaybackHeadPosition();
        long played = playedNanos * track.getSampleRate() / 1_000_000_000L;
        if (played > written) playedNanos = written * 1_000_000_000L / track.getSampleRate();
        return (int) Math.min(played, written);
    }

    @Implementation
    @Override
    protected void play() {
        super.play();
        lastNanos = SystemClock.elapsedRealtimeNanos(); // a pause's time is not played
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        playedNanos = 0;
    }
}
