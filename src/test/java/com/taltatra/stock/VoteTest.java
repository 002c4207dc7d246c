/*
 * Tests the vote tab: rows built from the newest votes on the server, loading older votes, and
 * voting up or down with its login, once-only and unknown-user answers. newestOnServer reads the
 * server's list again on each call, so counts can be compared before and after a vote. rowView
 * maps a data index to the child view on screen.
 */
package com.taltatra.stock;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatra.stock.bean.VoteNewsBean;
import com.taltatra.stock.bean.VoteNewsListBean;
import com.taltatra.stock.utils.HttpUtils;

import java.util.List;

import org.junit.Test;

public class VoteTest extends AppTestBase {
    /**
     * Indexed by getResult(), so result values 0 to 2 pick these three labels in order.
     */
    private static final String[] RESULTS = {"结果：等待结果", "结果：涨", "结果：跌"};

    private PullToRefreshListView openVoteTab() {
        home.findViewById(R.id.home_vote).performClick();
        PullToRefreshListView votes = (PullToRefreshListView) home.findViewById(R.id.vote_lv_votes);
        // Also waits for more than three children, so rows 0 to 2, which are read below, are laid
        // out.
        waitUntil("votes", () -> rows(votes.getRefreshableView()) > 0 && votes.getRefreshableView().getChildCount() > 3);
        return votes;
    }

    private static List<VoteNewsBean> newestOnServer() {
        return JSONObject.parseObject(HttpUtils.getString(Constants.voteNewsListUpdataURL),
                VoteNewsListBean.class).getNews();
    }

    private static View rowView(ListView list, int index) {
        // Adds the header count and subtracts the first visible position, e.g. with one header and
        // nothing scrolled, index 2 is child 3.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private static String row(ListView list, int index) {
        return texts(rowView(list, index));
    }

    @Test
    public void voteTabShowsTheNewestVotesWithCountsAndResultAndPages() {
        startHome();
        PullToRefreshListView votes = openVoteTab();
        assertEquals("投票", headTitle());
        ListView list = votes.getRefreshableView();
        assertEquals(10, rows(list));
        List<VoteNewsBean> newest = newestOnServer();
        for (int i = 0; i < 3; i++) {
            VoteNewsBean vote = newest.get(i);
            // Each row must read title, content, up count, result label and down count, in that
            // order.
            assertEquals(vote.getTitle() + " " + vote.getContent() + " 涨　" + vote.getYes() + " "
                    + RESULTS[vote.getResult()] + " 跌　" + vote.getNo() + " ", row(list, i));
        }
        pull(votes, false);
        waitUntil("older votes", () -> rows(list) == 12);
        // The older page brings the total to 12, and the last vote has id 1.
        assertEquals(1, ((VoteNewsBean) list.getItemAtPosition(list.getHeaderViewsCount() + 11)).getId());
        pull(votes, true);
        waitUntil("newest votes again", () -> rows(list) == 10);
    }

    @Test
    public void votingNeedsLoginCountsOnceAndShowsTheServerAnswers() {
        startHome();
        ListView list = openVoteTab().getRefreshableView();
        View first = rowView(list, 0);
        // While logged out, the up button only shows the login toast.
        assertEquals("请登录后投票", clickForToast(first, R.id.vote_ib_up));

        String phone = newUser("pass123");
        login(phone, "pass123");
        int yes = newestOnServer().get(0).getYes();
        assertEquals("投票", headTitle());
        first.findViewById(R.id.vote_ib_up).performClick();
        // An up vote must raise both the shown count and the server's count by one, and a further
        // click on the same row, even on down, is refused.
        waitUntil("counted", () -> row(list, 0).contains("涨　" + (yes + 1)));
        assertEquals(yes + 1, newestOnServer().get(0).getYes());
        assertEquals("已经点赞过了", clickForToast(first, R.id.vote_ib_down));

        VoteNewsBean second = newestOnServer().get(1);
        // After a direct vote with result=0 on the second row, the app's down click is refused and
        // the server's down count is exactly one higher than before.
        HttpUtils.getString(Constants.UpAndDownURL + "?id=" + second.getId() + "&userid=" + AppLogin.id + "&result=0");
        assertEquals("你已投票过", clickForToast(rowView(list, 1), R.id.vote_ib_down));
        assertEquals(second.getNo() + 1, newestOnServer().get(1).getNo());

        // Once the user is removed from the server, the next vote is answered with the
        // unknown-user toast.
        SERVER.users.remove(phone);
        assertEquals("没有此用户", clickForToast(rowView(list, 2), R.id.vote_ib_up));
    }
}
