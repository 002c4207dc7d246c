package com.taltatra.stock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stockserver.StockServer;

/**
 * Starts the stand-in server on a free port, points the app's settings at it, and starts the app as it
 * is joined: the launcher's MainActivity, or HomeActivity directly.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final StockServer SERVER;

    static {
        try {
            SERVER = StockServer.start(0, Paths.get("stubs/data"));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        String base = "http://127.0.0.1:" + SERVER.port();
        System.setProperty("stock.base_url", base + "/jh_money");
        System.setProperty("stock.sms_url", base + "/webservice/sms.php");
        System.setProperty("stock.image_url", base + "/a/");
    }

    protected MainActivity splash;
    protected HomeActivity home;

    @Before
    public void resetApp() {
        MainActivity.isStarted = false;
        AppLogin.clearLogin();
        AppLogin.endTime = "";
    }

    protected HomeActivity startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.taltatra.stock");
        splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        waitUntil("HomeActivity started", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        idle();
        return home;
    }

    protected HomeActivity startHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    /** The texts shown inside a view, space separated. */
    public static String texts(View view) {
        assertNotNull(view);
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? text + " " : "";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }

    /** The rows a list shows, without its header and footer. */
    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The screen on top of a container: the view of the fragment added last. */
    protected View top(int containerId) {
        ViewGroup container = (ViewGroup) home.findViewById(containerId);
        return container.getChildAt(container.getChildCount() - 1);
    }

    protected String headTitle() {
        return ((TextView) home.findViewById(R.id.home_head_title)).getText().toString();
    }

    protected static void assertContains(String text, String part) {
        assertTrue("'" + part + "' not in: " + text, text.contains(part));
    }
}
