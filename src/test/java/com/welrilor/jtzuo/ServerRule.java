package com.welrilor.jtzuo;

import com.welrilor.jtzuo.tools.HttpPoster;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.SyncServer;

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

    /** Runs the main looper (where post results land) until done holds, for up to 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
