package com.evvalio.pifu.god;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import configserver.ConfigServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the config server on this machine, and waiting for the app's work. */
public final class Testing {
    private static ConfigServer server;

    private Testing() {
    }

    /** Starts the config server that the catalogue's media and the default base point at. */
    public static void startConfigServer() throws IOException {
        if (server == null) {
            File data = new File(System.getProperty("scree.configServer"));
            try {
                server = ConfigServer.start(8470, new File(data, "configs.json"), new File(data, "media"));
            } catch (BindException alreadyServing) {
                // Another sandbox of this run started it.
            }
        }
    }

    /** Runs the main looper, moving the clock on a little each turn, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }
}
