package com.dalrator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrator.sdk.settings.DalratorConfSetting;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.ReplacementServer;

/**
 * Test support: the replacement server on a free port as the app's server, and waiting for answers.
 */
public class ServerTests {

    public static ReplacementServer startServer() throws IOException {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("dalrator.server", server.url());
        DalratorConfSetting.init(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
