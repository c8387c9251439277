package com.syrafen.android.xinqinhao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The stand-in server, started once in the test JVM on a free port, with the app's server setting
 * pointed at it; and a wait that runs the paused main looper until a condition holds.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the server the first time; call before any class reads URLConstants. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0, "stubs/server-data.json");
            System.setProperty("xinqinhao.baseUrl", server.getBaseUrl());
            System.setProperty("xinqinhao.pictureBaseUrl", server.getPictureBaseUrl());
        }
        return server;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
