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

    /** The first view of the given type in the tree under root, or null. */
    public static <T extends android.view.View> T first(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
