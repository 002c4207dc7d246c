/*
 * Tests the news flow: the home banner and its dots, a category opening a pull-to-refresh list,
 * loading older news and refreshing back to the newest, the article screen with text zoom and the
 * favourite star, and the personal favourites list. Lists are read through their adapters,
 * skipping header and footer positions, so the checks compare loaded data rather than only the
 * views on screen. The expected two-page result is fetched straight from the server with HttpUtils
 * and parsed with fastjson, so the test follows whatever data the server holds.
 */
package com.taltatra.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatra.stock.bean.NewsBean;
import com.taltatra.stock.bean.NewsListBean;
import com.taltatra.stock.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {

    /**
     * Waits for all nine category cells first, because performItemClick is given the child view at
     * that position. It returns the list only after at least one row has loaded.
     */
    private PullToRefreshListView openCategory(int position) {
        GridView grid = (GridView) home.findViewById(R.id.home_gd_contents);
        waitUntil("categories", () -> grid.getChildCount() == 9);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        PullToRefreshListView news = (PullToRefreshListView) top(R.id.home_container).findViewById(R.id.news_lv);
        waitUntil("news", () -> rows(news.getRefreshableView()) > 0);
        return news;
    }

    /**
     * Reads adapter positions from the first non-header position up to the footers, e.g. with one
     * header, one footer and 10 items, positions 1 to 10.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((NewsBean) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void homeShowsBannerWithOneDotPerPictureAndCategoryOpensItsList() {
        startHome();
        ViewPager banner = (ViewPager) home.findViewById(R.id.home_vp_news);
        // The adapter count is polled until it reaches three pictures. Each visible radio button
        // counts as one dot, and the group must be visible with exactly three of them.
        waitUntil("3 banner pictures", () -> banner.getAdapter().getCount() == 3);
        RadioGroup dots = (RadioGroup) home.findViewById(R.id.home_rg_navigation);
        int shown = 0;
        for (int i = 0; i < dots.getChildCount(); i++) {
            shown += dots.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(3, shown);

        // Category position 1 must set the header title and list exactly the two titles given, in
        // that order.
        ListView list = openCategory(1).getRefreshableView();
        assertEquals("股市要闻", headTitle());
        assertEquals(List.of("股市要闻：资金流向第2期", "股市要闻：市场观察第1期"), titles(list));
    }

    @Test
    public void newsListPagesOlderNewsAndOpensTheTappedArticle() {
        startHome();
        PullToRefreshListView news = openCategory(0);
        ListView list = news.getRefreshableView();
        assertEquals(10, rows(list));
        List<String> firstPage = titles(list);
        // Pulling with false loads older news: the list grows from 10 to 20 rows and keeps the
        // first page as its first 10 rows.
        pull(news, false);
        waitUntil("older news", () -> rows(list) == 20);
        List<String> twoPages = titles(list);
        assertEquals(firstPage, twoPages.subList(0, 10));
        List<String> newest = new ArrayList<>();
        // The two pages together must equal the server's answer to a single request for 20 items
        // of news type 1 from id 0, so paging may neither skip nor repeat items.
        for (NewsBean bean : JSONObject.parseObject(HttpUtils.getString(
                Constants.newsList + "?newstype=1&amount=20&id=0"), NewsListBean.class).getNews()) {
            newest.add(bean.getTitle());
        }
        assertEquals(newest, twoPages);
        // Pulling with true refreshes the list and drops it back to the first 10 rows, in the same
        // order as before.
        pull(news, true);
        waitUntil("newest news again", () -> rows(list) == 10);
        assertEquals(firstPage, titles(list));

        // Adding the header count turns data index 2 into a list position, so the third title is
        // the article expected below.
        int position = list.getHeaderViewsCount() + 2;
        list.performItemClick(null, position, position);
        idle();
        waitUntil("article", () -> ((TextView) top(R.id.main_container).findViewById(R.id.article_title)).length() > 0);
        assertEquals("文章详情", headTitle());
        assertEquals(firstPage.get(2), texts(top(R.id.main_container).findViewById(R.id.article_title)).trim());
        home.onBackPressed();
        idle();
        assertEquals("个股点评", headTitle());
    }

    @Test
    public void articleShowsTextZoomsAndTogglesFavouriteForALoggedInUser() {
        startHome();
        ListView list = openCategory(0).getRefreshableView();
        // Position 1 is the first data row, which is why the title is compared with
        // titles(list).get(0).
        list.performItemClick(null, 1, 1);
        idle();
        View article = top(R.id.main_container);
        WebView web = (WebView) article.findViewById(R.id.article_webview);
        // The body is shown with loadDataWithBaseURL, so the test polls the shadow's last such
        // call and checks that the paragraphs are wrapped in p tags.
        waitUntil("article body", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(titles(list).get(0) + " ", texts(article.findViewById(R.id.article_title)));
        assertContains(texts(article.findViewById(R.id.article_time)), "2026-11-");
        assertContains(shadowOf(web).getLastLoadDataWithBaseURL().data, "</p><p>分析师认为短期走势仍需观察成交量变化。</p>");
        // One zoom-in step takes the text zoom from 100 to 106, and two zoom-out steps then give
        // 94, so each step changes it by 6.
        article.findViewById(R.id.content_tv_add).performClick();
        assertEquals(106, web.getSettings().getTextZoom());
        article.findViewById(R.id.content_tv_del).performClick();
        article.findViewById(R.id.content_tv_del).performClick();
        assertEquals(94, web.getSettings().getTextZoom());
        ImageButton star = (ImageButton) article.findViewById(R.id.article_ib_favorite);
        // The star stays disabled until the favourite state is known. While logged out, a click
        // only shows the login toast.
        waitUntil("favourite state", star::isEnabled);
        star.performClick();
        assertEquals("请登录再进行收藏！", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        home.onBackPressed();
        idle();

        login(newUser("secret1"), "secret1");
        list = openCategory(0).getRefreshableView();
        list.performItemClick(null, 1, 1);
        idle();
        ImageButton star2 = (ImageButton) top(R.id.main_container).findViewById(R.id.article_ib_favorite);
        waitUntil("favourite state", star2::isEnabled);
        // Each click disables the star while its request runs, so waiting for it to be enabled
        // again means the answer has arrived. The drawable then shows the new state.
        star2.performClick();
        waitUntil("collected", star2::isEnabled);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_true, shadowOf(star2.getDrawable()).getCreatedFromResId());
        star2.performClick();
        waitUntil("cancelled", star2::isEnabled);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_false, shadowOf(star2.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouritesListLatestFirstPagedAndOpenTheArticle() {
        startHome();
        login(newUser("secret1"), "secret1");
        openPersonalCentre();
        screen().findViewById(R.id.personnal_layout_favorite).performClick();
        idle();
        PullToRefreshListView empty = (PullToRefreshListView) top(R.id.personal_fragment).findViewById(R.id.news_lv);
        // With no favourites, pulling for more must not leave the list stuck in the refreshing
        // state.
        pull(empty, false);
        assertFalse(empty.isRefreshing());
        home.onBackPressed();
        home.onBackPressed();
        idle();
        // Twelve articles with ids 1 to 12 are saved by calling the favourite URL directly for the
        // logged-in user.
        for (int id = 1; id <= 12; id++) {
            HttpUtils.getString(Constants.FAVORITE_URL + "?userid=" + AppLogin.id + "&titleid=" + id);
        }
        home.findViewById(R.id.home_head_mine).performClick();
        idle();
        top(R.id.main_container).findViewById(R.id.personnal_layout_favorite).performClick();
        idle();
        assertEquals("收藏", headTitle());
        PullToRefreshListView favourites = (PullToRefreshListView) top(R.id.personal_fragment).findViewById(R.id.news_lv);
        ListView list = favourites.getRefreshableView();
        // The first page must hold 10 rows with id 12 at position 1, so the most recently saved
        // article comes first.
        waitUntil("favourites", () -> rows(list) == 10);
        assertEquals(12, ((NewsBean) list.getItemAtPosition(1)).getId());
        pull(favourites, false);
        waitUntil("page 2", () -> rows(list) == 12);
        // After a refresh, loading more must again give exactly 12 rows, ending with id 1.
        pull(favourites, true);
        waitUntil("page 1 again", () -> rows(list) == 10);
        pull(favourites, false);
        waitUntil("page 2 again", () -> rows(list) == 12);
        assertEquals(1, ((NewsBean) list.getItemAtPosition(12)).getId());

        list.performItemClick(null, 1, 1);
        idle();
        View article = top(R.id.main_container);
        waitUntil("article", () -> ((TextView) article.findViewById(R.id.article_title)).length() > 0);
        assertEquals(((NewsBean) list.getItemAtPosition(1)).getTitle() + " ",
                texts(article.findViewById(R.id.article_title)));
    }
}
