/*
 * Runs the app's home screen outside a device. The main method starts the replacement server on a
 * port the system picks, publishes its URL in a system property, runs one Robolectric test through
 * JUnit and exits with its outcome. The test builds the tab-bar activity and prints the text of
 * every visible text view.
 */
package com.dalrator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import backend.ReplacementServer;

/**
 * Starts the replacement server on a free port, then the app under Robolectric, its host here,
 * against it, and prints what its home shows.
 */
public class StartApp {

    public static void main(String[] args) throws IOException {
        // Has Robolectric instrument Android classes itself rather than use prebuilt instrumented
        // jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ReplacementServer server = ReplacementServer.start(0);
        // The same property ServerTests sets for the server address, set here before the test
        // starts the app.
        System.setProperty("dalrator.server", server.url());
        System.out.println("Replacement server on " + server.url());
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Failures are printed as stack traces; the exit status is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @org.junit.Test
        public void launch() {
            // setup takes the activity through creation, start and resume, so the home has its
            // views before printing.
            View home = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get()
                    .getWindow().getDecorView();
            print(home);
        }

        private static void print(View view) {
            // A view that is not visible hides its whole subtree, so its children are not visited.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
