package com.welrilor.jtzuo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrilor.jtzuo.tools.HttpPoster;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import server.SyncServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the sync server stand-in on a free port for each test and points HttpPoster at it:
 * {@code @Rule public ServerRule server = new ServerRule();} then {@code server.sync} for its data.
 */
public class ServerRule extends ExternalResource {
    public SyncServer sync;

    @Override
    protected void before() throws Exception {
        sync = SyncServer.start(0);
        System.setProperty("jtzuo.server", sync.baseUrl());
        HttpPoster.setSession(null);
    }

    @Override
    protected void after() {
        sync.stop();
    }

    /** Sets the network the app sees: connected Wi-Fi, or none. */
    public static void online(boolean on) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    /** Runs the main looper (where post results land) until done holds, for up to 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
