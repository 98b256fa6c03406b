package com.evvalio.pifu.god;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import configserver.ConfigServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the config server on this machine, waiting for the app's work, providers. */
public final class Testing {
    /**
     * Static per Robolectric sandbox, since each sandbox loads this class anew; another sandbox
     * sees null and meets the BindException.
     */
    private static ConfigServer server;

    private Testing() {
    }

    /** Starts the config server that the catalogue's media and the default base point at. */
    public static void startConfigServer() throws IOException {
        if (server == null) {
            // The scree.configServer system property must name the data folder; unset, new File
            // throws NullPointerException.
            File data = new File(System.getProperty("scree.configServer"));
            try {
                // After a BindException the server stays null, so each later call in this sandbox
                // tries again.
                server = ConfigServer.start(8470, new File(data, "configs.json"), new File(data, "media"));
            } catch (BindException alreadyServing) {
                // Another sandbox of this run started it.
            }
        }
    }

    /** Runs the main looper, moving the clock on a little each turn, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // 15 s of wall time. At 10 ms or more a turn, that is at most 1500 turns, or 75 s of
        // looper time.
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

    /** A content provider of the device that is only queried. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
