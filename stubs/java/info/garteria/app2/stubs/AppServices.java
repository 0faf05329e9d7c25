package info.garteria.app2.stubs;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in for the device's service manager as far as the app's own bound services go, which
 * Robolectric only records (it answers bindService with a null binder): bindService with
 * BIND_AUTO_CREATE on one of the app's services creates it once and connects the caller with the
 * binder its onBind returns; startService/startForegroundService to a service that runs delivers
 * the intent to its onStartCommand. Other intents go to Robolectric as before (started services
 * that nothing bound stay recorded only). Registered for every test in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class AppServices extends ShadowContextImpl {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static final Set<ServiceConnection> connections = new HashSet<>();
    private static int startId;
    private static Context owner; // the application the running services belong to

    /** The app's service of that class while it runs, else null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T running(Class<T> cls) {
        if (owner != RuntimeEnvironment.getApplication()) return null;
        ServiceController<? extends Service> c = running.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** Between tests the services end as the device would end them (their sessions are released). */
    @Resetter
    public static void reset() {
        for (ServiceController<? extends Service> c : running.values()) {
            if (c.get() instanceof androidx.media3.session.MediaSessionService) { // its sessions' ids are process-wide
                for (androidx.media3.session.MediaSession s : ((androidx.media3.session.MediaSessionService) c.get()).getSessions()) {
                    try { s.release(); } catch (RuntimeException e) { /* released already */ }
                }
            }
            try { c.destroy(); } catch (RuntimeException e) { /* already torn down with its test */ }
        }
        running.clear();
        connections.clear();
        startId = 0;
    }

    private static ServiceController<? extends Service> service(Intent intent, boolean create) {
        ComponentName component = intent.getComponent();
        Context app = RuntimeEnvironment.getApplication();
        if (owner != app) { // a new test's application: the last one's services are gone
            reset();
            owner = app;
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) return null;
        ServiceController<? extends Service> c = running.get(component.getClassName());
        if (c != null || !create) return c;
        try {
            Class<? extends Service> cls = Class.forName(component.getClassName(), true, app.getClassLoader()).asSubclass(Service.class);
            c = Robolectric.buildService(cls, intent).create();
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
        running.put(component.getClassName(), c);
        return c;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ServiceController<? extends Service> c = service(intent, (flags & Context.BIND_AUTO_CREATE) != 0);
        if (c == null) return super.bindService(intent, connection, flags);
        IBinder binder = c.get().onBind(intent);
        ComponentName name = intent.getComponent();
        connections.add(connection);
        new Handler(Looper.getMainLooper()).post(() -> { if (connections.contains(connection)) connection.onServiceConnected(name, binder); });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        if (!connections.remove(connection)) super.unbindService(connection);
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        return deliver(intent) ? intent.getComponent() : super.startService(intent);
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent intent) {
        return deliver(intent) ? intent.getComponent() : super.startForegroundService(intent);
    }

    private static boolean deliver(Intent intent) {
        ServiceController<? extends Service> c = service(intent, false);
        if (c == null) return false;
        int id = ++startId;
        new Handler(Looper.getMainLooper()).post(() -> c.get().onStartCommand(intent, 0, id));
        return true;
    }
}
