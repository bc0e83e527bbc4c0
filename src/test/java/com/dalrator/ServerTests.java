package com.dalrator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.ReplacementServer;

/**
 * Test support: the replacement server on a free port as the app's server, waiting for answers,
 * and finding, tapping and logging in as a user would.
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

    /** Waits until the latest toast shows the text. */
    public static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until a dialog has been shown; returns the latest. */
    public static AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the latest dialog, or "" when there is none. */
    public static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    /** The first view in the tree under root that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the given type in the tree under root, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first text view under root that shows exactly the text, or null. */
    public static View findByText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** Taps the home tab of that title; returns the module it shows. */
    public static SpotliveModule openTab(Activity home, String title) {
        find(home.getWindow().getDecorView(), view -> view instanceof TextView && view.hasOnClickListeners()
                && title.equals(((TextView) view).getText().toString())).performClick();
        return AppRefresher.getCurrentModule();
    }

    /** A tap, a second after the one before (AvoidDoubleClick takes no quicker one). */
    public static void tapAfterASecond(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** A new app process would start with no tap remembered; Robolectric keeps static fields. */
    public static void forgetTheLastTap() {
        ReflectionHelpers.setStaticField(AvoidDoubleClick.class, "lastClick", Long.MIN_VALUE / 2);
    }

    /** Fills the login screen's first page and taps its login button. */
    public static void logInOnScreen(Activity login, String phone, String password) {
        ((TextView) login.findViewById(ResourceIds.getId("R.id.login_viewpager_1_phone_name"))).setText(phone);
        ((TextView) login.findViewById(ResourceIds.getId("R.id.login_viewpager_1_phone_psd_value"))).setText(password);
        tapAfterASecond(login.findViewById(ResourceIds.getId("R.id.login_viewpager_1_login")));
    }

    /** The session of the seeded user, as the server's login answer gives it to the app. */
    public static void logInSeededUser(ReplacementServer server) throws Exception {
        URL login = new URL(server.url() + "/ayrest/user/telLogin?phone=13800000000&password=123456");
        DalratorLoginAdapter.login(new Scanner(login.openStream(), "UTF-8").useDelimiter("\\A").next());
    }
}
