package androidx.media3.exoplayer.hls;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UriUtil;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceInputStream;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for media3's HLS module (androidx.media3:media3-exoplayer-hls), which no registry this
 * build reaches serves: ExoPlayer's DefaultMediaSourceFactory loads HlsMediaSource.Factory by name for
 * an .m3u8 URI. It reads the media playlist once (the EXT-X-MAP init segment, then the segments in
 * order) and hands their bytes, one after another, to a progressive source, whose extractors read a
 * fragmented MP4 or MPEG-TS stream so joined. No master playlists, live refresh, keys or bitrate
 * switching.
 */
public final class HlsMediaSource {
    private HlsMediaSource() {}

    public static final class Factory implements MediaSource.Factory {
        private final DataSource.Factory dataSourceFactory;
        private DrmSessionManagerProvider drm;
        private LoadErrorHandlingPolicy loadErrorPolicy;

        public Factory(DataSource.Factory dataSourceFactory) { this.dataSourceFactory = dataSourceFactory; }

        @Override public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) { drm = provider; return this; }

        @Override public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) { loadErrorPolicy = policy; return this; }

        @Override public int[] getSupportedTypes() { return new int[] {C.CONTENT_TYPE_HLS}; }

        @Override public MediaSource createMediaSource(MediaItem mediaItem) {
            ProgressiveMediaSource.Factory progressive = new ProgressiveMediaSource.Factory(() -> new Segments(dataSourceFactory.createDataSource()));
            if (drm != null) progressive.setDrmSessionManagerProvider(drm);
            if (loadErrorPolicy != null) progressive.setLoadErrorHandlingPolicy(loadErrorPolicy);
            // Unlike media3, whose factory builds an HlsMediaSource, this returns a
            // ProgressiveMediaSource that reads every segment of the playlist as one joined
            // stream.
            return progressive.createMediaSource(mediaItem);
        }
    }

    /** The playlist's segments read as one stream, from the position asked for. */
    private static final class Segments implements DataSource {
        private static final Pattern MAP_URI = Pattern.compile("#EXT-X-MAP:.*URI=\"([^\"]+)\"");
        private final DataSource upstream;
        private final List<Uri> segments = new ArrayList<>();
        private Uri uri;
        private int next;
        private boolean segmentOpen;

        Segments(DataSource upstream) { this.upstream = upstream; }

        @Override public void addTransferListener(TransferListener listener) { upstream.addTransferListener(listener); }

        @Override public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            segments.clear();
            next = 0;
            String playlist;
            try (DataSourceInputStream in = new DataSourceInputStream(upstream, new DataSpec(uri))) {
                playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String line : playlist.split("\n")) {
                line = line.trim();
                Matcher map = MAP_URI.matcher(line);
                // Unlike media3, this ignores BYTERANGE on EXT-X-MAP and EXT-X-BYTERANGE on
                // segments, so each URI is read whole.
                if (map.find()) segments.add(UriUtil.resolveToUri(uri.toString(), map.group(1)));
                else if (!line.isEmpty() && !line.startsWith("#")) segments.add(UriUtil.resolveToUri(uri.toString(), line));
            }
            byte[] skip = new byte[4096];
            // Unlike media3, which seeks by picking the segment that covers a time, this reaches a
            // start position by reading and dropping that many bytes from the first segment on.
            for (long left = dataSpec.position; left > 0; ) {
                int n = read(skip, 0, (int) Math.min(skip.length, left));
                if (n == C.RESULT_END_OF_INPUT) break;
                left -= n;
            }
            return C.LENGTH_UNSET;
        }

        @Override public int read(byte[] buffer, int offset, int length) throws IOException {
            while (true) {
                if (!segmentOpen) {
                    if (next == segments.size()) return C.RESULT_END_OF_INPUT;
                    upstream.open(new DataSpec(segments.get(next++)));
                    segmentOpen = true;
                }
                int n = upstream.read(buffer, offset, length);
                if (n != C.RESULT_END_OF_INPUT) return n;
                upstream.close();
                segmentOpen = false;
            }
        }

        @Override public Uri getUri() { return uri; }

        @Override public void close() throws IOException {
            segmentOpen = false;
            upstream.close();
        }
    }
}
