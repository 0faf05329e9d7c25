package info.garteria.app2.stubs;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Stand-in for the device's download service (Android's DownloadManager), which Robolectric keeps
 * as a list of requests that never download. This shadow fetches each enqueued request's URL into
 * its destination file on a background thread, keeps the request's status and byte counts as the
 * service would, and then sends ACTION_DOWNLOAD_COMPLETE to the app, so the app's own download
 * code runs. Registered for every test in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class DeviceDownloads extends ShadowDownloadManager {
    @Override
    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        shadow.setStatus(DownloadManager.STATUS_PENDING);
        Context app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(() -> fetch(app, id, shadow), "download-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    private void fetch(Context app, long id, ShadowRequest shadow) {
        shadow.setStatus(DownloadManager.STATUS_RUNNING);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(shadow.getUri().toString()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
            shadow.setTotalSize(response.body().contentLength());
            File target = new File(shadow.getDestination().getPath());
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target); java.io.InputStream in = response.body().byteStream()) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    shadow.setBytesSoFar(done += n);
                }
            }
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (Exception e) {
            shadow.setStatus(DownloadManager.STATUS_FAILED);
        }
        if (getRequest(id) == null) return; // removed (cancelled) meanwhile: no completion
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName())));
    }
}
