/*
 * Runs the start test as a program and prints the texts of each screen from the splash to the
 * logged-in personal screen. Each step waits on a polled condition, except after going back, where
 * the main looper is given one second of time.
 */
package com.taltatra.stock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start here: Robolectric is its host, the stand-in server (stubs/) its backend. Launches
 * MainActivity as the launcher does, follows it to HomeActivity, opens the first news category and logs
 * in the seeded user, printing what the screens show.
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.taltatra.stock.StartApp
 */
public class StartApp extends AppTestBase {

    /**
     * Runs the test through JUnitCore so the class can be started with exec:java, prints each
     * failure's trace, and exits with 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        System.out.println("== Server: " + Constants.BASE_URL);
        startFromLauncher();
        System.out.println("== Splash: " + texts(splash.findViewById(android.R.id.content)));
        ViewPager banner = (ViewPager) home.findViewById(R.id.home_vp_news);
        // Printing waits until the banner has its three pictures, so the home screen has finished
        // loading.
        waitUntil("banner pictures", () -> banner.getAdapter().getCount() == 3);
        System.out.println("== Home: " + headTitle() + " | tabs: " + texts(home.findViewById(R.id.home_navigation)));
        System.out.println("   banner pictures: " + banner.getAdapter().getCount());
        GridView grid = (GridView) home.findViewById(R.id.home_gd_contents);
        System.out.println("   grid: " + texts(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        ListView list = ((PullToRefreshListView) top(R.id.home_container).findViewById(R.id.news_lv)).getRefreshableView();
        waitUntil("news", () -> rows(list) > 0);
        System.out.println("== " + headTitle() + ": " + rows(list) + " news, on screen:");
        // Only rows currently laid out as children are printed, starting after the header views,
        // so the news count printed above can be larger than the number of lines shown.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            System.out.println("   " + texts(list.getChildAt(i).findViewById(R.id.news_tv_title)));
        }
        home.onBackPressed();
        // The main looper runs one second after back, so the list screen can close before the
        // header's mine button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.home_head_mine).performClick();
        idle();
        // Opens the login form from the personal screen, then types the seeded account's phone and
        // password straight into its fields. Login counts as done once AppLogin.isLogin becomes
        // true.
        top(R.id.main_container).findViewById(R.id.personnal_ib_login).performClick();
        idle();
        ((EditText) top(R.id.main_container).findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) top(R.id.main_container).findViewById(R.id.login_password)).setText("123456");
        top(R.id.main_container).findViewById(R.id.personnal_bt_login).performClick();
        waitUntil("login", () -> AppLogin.isLogin);
        idle();
        // Prints the header title, the header container's texts and the personal screen's texts
        // after login.
        System.out.println("== " + headTitle() + ": " + texts(home.findViewById(R.id.home_head_containera))
                + "| " + texts(top(R.id.main_container)));
    }
}
