/*
 * Checks the launcher flow: the splash activity's texts, its hand-over to the home activity with
 * three tabs and nine categories, and that pressing back during the splash keeps the home activity
 * from being started.
 */
package com.taltatra.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherSplashReachesHomeWithTabsAndCategories() {
        startFromLauncher();
        assertEquals("股讯通 股市要闻 个股点评 主力动态 股市内参 新股申购 数据挖掘 名家看市 消息就在掌握之中 ",
                texts(splash.findViewById(android.R.id.content)));
        assertEquals("首页 投票 VIP精选 ", texts(home.findViewById(R.id.home_navigation)));
        GridView grid = (GridView) home.findViewById(R.id.home_container).findViewById(R.id.home_gd_contents);
        // The grid is polled until it has nine children before its texts are read; its order
        // differs from the list shown on the splash.
        waitUntil("9 categories", () -> grid.getChildCount() == 9);
        assertEquals("个股点评 股市要闻 主力动态 股市内参 新股申购 数据挖掘 名家看市 大盘分析 热门板块 ", texts(grid));
    }

    @Test
    public void backDuringTheSplashOpensNoHome() {
        splash = Robolectric.setupActivity(MainActivity.class);
        waitUntil("title shown", () -> splash.findViewById(R.id.main_ll_title).getVisibility() == View.VISIBLE);
        splash.onBackPressed();
        // Waiting 4 s of wall-clock time goes past the splash's 3 s delay, so a home start that
        // had been scheduled would have been recorded by then.
        long end = System.currentTimeMillis() + 4000;
        waitUntil("the splash's 3 s", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
