package com.taltatra.stock;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherSplashReachesHomeWithTabsAndCategories() {
        startFromLauncher();
        assertEquals("股讯通 股市要闻 个股点评 主力动态 股市内参 新股申购 数据挖掘 名家看市 消息就在掌握之中 ",
                texts(splash.findViewById(android.R.id.content)));
        assertEquals("首页 投票 VIP精选 ", texts(home.findViewById(R.id.home_navigation)));
        GridView grid = (GridView) home.findViewById(R.id.home_container).findViewById(R.id.home_gd_contents);
        waitUntil("9 categories", () -> grid.getChildCount() == 9);
        assertEquals("个股点评 股市要闻 主力动态 股市内参 新股申购 数据挖掘 名家看市 大盘分析 热门板块 ", texts(grid));
    }
}
