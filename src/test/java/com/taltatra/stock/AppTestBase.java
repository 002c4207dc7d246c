package com.taltatra.stock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatra.stock.utils.HttpUtils;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    /** Runs the main looper, its clock going on with the real one, until the condition holds, at most 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /** Registers a new account on the server (the phone and device the app sends) and returns its phone. */
    protected static String newUser(String password) {
        String phone = String.valueOf(13700000000L + ++users);
        assertContains(HttpUtils.getString(Constants.register + "?phone=" + phone + "&password=" + password
                + "&phonekey=null"), "200");
        return phone;
    }

    private static int users;

    protected View screen() {
        return top(R.id.main_container);
    }

    protected void type(int id, String text) {
        ((EditText) screen().findViewById(id)).setText(text);
    }

    /** Clicks a view of the screen on top and waits until the app toasts. */
    protected String clickForToast(int id) {
        return clickForToast(screen(), id);
    }

    /** Clicks a view inside the one given and waits until the app toasts. */
    protected static String clickForToast(View parent, int id) {
        ShadowToast.reset();
        parent.findViewById(id).performClick();
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected void openPersonalCentre() {
        home.findViewById(R.id.home_head_mine).performClick();
        idle();
    }

    /** Logs in through the personal centre's login screen, then closes the personal centre. */
    protected void login(String phone, String password) {
        openPersonalCentre();
        screen().findViewById(R.id.personnal_ib_login).performClick();
        idle();
        type(R.id.login_username, phone);
        type(R.id.login_password, password);
        screen().findViewById(R.id.personnal_bt_login).performClick();
        waitUntil("logged in", () -> AppLogin.isLogin);
        home.onBackPressed();
        idle();
    }

    /** A new account with the coins given through the server's addgold, logged in. */
    protected String loginWithCoins(int coins) {
        String phone = newUser("pass123");
        HttpUtils.getString(Constants.BASE_URL + "/jh_money/addgold?gold=" + coins + "&userid="
                + SERVER.users.get(phone).id);
        login(phone, "pass123");
        return phone;
    }

    /** A pull on a pull-to-refresh list: down from the top, or up from the end. */
    protected static void pull(PullToRefreshListView view, boolean down) {
        ListView list = view.getRefreshableView();
        list.setSelection(down ? 1 : list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() * (down ? 0.2f : 0.8f);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 0; i < 20; i++) {
            y += down ? 15 : -15;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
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
