/*
 * Tests the VIP features: the VIP picks tab, masked rows for non-members, buying each VIP period
 * with coins, and VIP ending on login or while the app runs. The arrays PERIODS, PRICES and DAYS
 * are parallel: index i gives the period button, its price in coins and its length in days, e.g.
 * index 1 is 300 coins for 30 days. Purchase checks compare the server's end date with today plus
 * those days and expect the balance to fall to 0.
 */
package com.taltatra.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VipTest extends AppTestBase {
    private static final int[] PERIODS = {R.id.vip_zhou, R.id.vip_yue, R.id.vip_ji, R.id.vip_bannian, R.id.vip_nian};
    private static final int[] PRICES = {100, 300, 800, 1500, 2800};
    private static final int[] DAYS = {7, 30, 90, 180, 365};
    private static final String MASKED = "*****该内容属于VIP会员专享资料*****";

    private void openVipService() {
        openPersonalCentre();
        screen().findViewById(R.id.personnal_layout_service).performClick();
        idle();
    }

    /**
     * Presses back until main_container holds a single child, calling idle() after each press so
     * the press takes effect; if only one child is left, it does nothing.
     */
    private void closeScreens() {
        while (((ViewGroup) home.findViewById(R.id.main_container)).getChildCount() > 1) {
            home.onBackPressed();
            idle();
        }
    }

    /**
     * Selects the period by its index into PERIODS and returns the toast shown by the apply
     * button, so callers can compare it with the expected outcome.
     */
    private String buy(int period) {
        screen().findViewById(PERIODS[period]).performClick();
        return clickForToast(R.id.needvip_bt_apply);
    }

    /** Opens the VIP picks tab and the category at the position given; returns its list. */
    private ListView openVipCategory(int position) {
        home.findViewById(R.id.home_choiceness).performClick();
        idle();
        GridView grid = (GridView) top(R.id.choiceness_container).findViewById(R.id.home_gd_contents);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        ListView list = ((PullToRefreshListView) top(R.id.choiceness_container).findViewById(R.id.news_lv))
                .getRefreshableView();
        waitUntil("VIP news", () -> rows(list) > 0);
        return list;
    }

    @Test
    public void vipPicksTabAsksForLoginThenOpensTheCategory() {
        startHome();
        home.findViewById(R.id.home_choiceness).performClick();
        GridView grid = (GridView) top(R.id.choiceness_container).findViewById(R.id.home_gd_contents);
        waitUntil("VIP picks", () -> grid.getChildCount() == 4);
        assertEquals("VIP精选", headTitle());
        assertEquals("风险看盘 机密VIP内参 私募大佬 敢死队资金 ", texts(grid));
        // While logged out, clicking a category only shows a toast, and the grid must remain the
        // top view of the container.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(grid, top(R.id.choiceness_container).findViewById(R.id.home_gd_contents));

        login(newUser("pass123"), "pass123");
        ListView list = openVipCategory(1);
        assertEquals("机密VIP内参", headTitle());
        // For a freshly created non-VIP user, this category lists 2 rows.
        assertEquals(2, rows(list));
    }

    @Test
    public void nonVipSeesMaskedRowsAndTheDialogLeadsToThePurchase() {
        startHome();
        login(newUser("pass123"), "pass123");
        ListView list = openVipCategory(0);
        // The loop skips the first and last children and requires every child between them to
        // contain the masked text.
        for (int i = 1; i < list.getChildCount() - 1; i++) {
            assertContains(texts(list.getChildAt(i)), MASKED);
        }
        list.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and leaves the list in place. Clicking the row
        // again and choosing the positive button opens the purchase screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        assertEquals("风险看盘", headTitle());

        list.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("VIP", headTitle());
        assertTrue(screen().findViewById(R.id.needvip_bt_apply).isShown());
    }

    @Test
    public void eachPeriodBuysVipForItsPriceAndTheServiceScreenShowsIt() {
        startHome();
        // One coin less than the cheapest price gives 99 coins, so the purchase fails and the
        // balance stays at 99.
        loginWithCoins(PRICES[0] - 1);
        openVipService();
        assertEquals("账户：99金币 VIP到期：你还没有开通VIP! 开通VIP后可阅读VIP精选的全部内容 开通VIP ", texts(screen()));
        screen().findViewById(R.id.service_vip1).performClick();
        idle();
        assertEquals("金币不足，开通失败", buy(0));
        assertEquals(99, AppLogin.money);

        // Each round logs out and logs in with exactly the price of that period, so a successful
        // purchase leaves 0 coins.
        for (int period = 0; period < PERIODS.length; period++) {
            closeScreens();
            openPersonalCentre();
            screen().findViewById(R.id.setting_bt_logout).performClick();
            closeScreens();
            String phone = loginWithCoins(PRICES[period]);
            openVipService();
            screen().findViewById(R.id.service_vip1).performClick();
            idle();
            // The expected end is taken before buying as today plus the period's days, e.g. 90
            // days for index 2. Only the first 10 characters of the server's end time are
            // compared.
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, DAYS[period]);
            assertContains(buy(period), "开通成功");
            idle();
            String endTime = SERVER.users.get(phone).endtime;
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), endTime.substring(0, 10));
            assertEquals(0, SERVER.users.get(phone).money);
            assertEquals(1, AppLogin.vip);
            assertEquals("账户：0金币 VIP到期：" + endTime + " 已经是VIP ", texts(screen()));
        }

        closeScreens();
        // After the last purchase the user is VIP, so category 3 shows real titles and its first
        // article opens.
        ListView list = openVipCategory(3);
        assertEquals("敢死队资金：资金流向第2期 ", texts(list.getChildAt(1).findViewById(R.id.news_tv_title)));
        list.performItemClick(null, 1, 1);
        idle();
        TextView title = (TextView) screen().findViewById(R.id.article_title);
        waitUntil("VIP article", () -> title.length() > 0);
        assertEquals("敢死队资金：资金流向第2期", title.getText().toString());
    }

    @Test
    public void loginWithAPastEndTimeIsNotVip() {
        startHome();
        // This account's end time has already passed, so vip stays 0, rows stay masked and the
        // service screen offers a purchase.
        login("13900000000", "123456");
        assertEquals(0, AppLogin.vip);
        ListView list = openVipCategory(0);
        assertContains(texts(list.getChildAt(1)), MASKED);
        openVipService();
        assertContains(texts(screen()), "VIP到期：你还没有开通VIP!");
    }

    @Test
    public void watcherTurnsVipOffWhenTheEndTimePasses() throws InterruptedException {
        startHome();
        loginWithCoins(PRICES[0]);
        openVipService();
        screen().findViewById(R.id.service_vip1).performClick();
        idle();
        buy(0);
        idle();
        // Three seconds of looper time after buying must leave vip at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, AppLogin.vip);
        // the end time comes while the app runs
        AppLogin.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 1000));
        // The real sleep lets wall-clock time pass the new end time. The looper then runs for six
        // seconds so the running check can see it, after which vip is 0 and the purchase button is
        // visible again.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, AppLogin.vip);
        assertContains(texts(screen()), "VIP到期：你还没有开通VIP!");
        assertEquals(View.VISIBLE, screen().findViewById(R.id.service_vip1).getVisibility());
    }
}
