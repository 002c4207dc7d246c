/*
 * Drives the personal-centre entries of the home screen through Robolectric and checks the
 * feedback form, the coin award screen, the QZone and WeChat share buttons, and a message detail
 * fragment. Each test starts the home activity, opens an entry, clicks views, and then compares
 * the toasts, texts and header title with expected values. It also checks what the test server
 * recorded in SERVER. The WeChat test reads the requests collected in WXAPIFactory.SENT_REQUESTS
 * and clears that list first, so index 0 is the request from its own click.
 */
package com.taltatra.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.taltatra.stock.fragment.surface.personal.MessageContentFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FeedbackAndShareTest extends AppTestBase {

    /**
     * Opens the personal centre before clicking, because the entry view is looked up on the
     * current screen. It calls idle() afterwards so the screen the click opens is in place before
     * the caller reads it.
     */
    private void openEntry(int entry) {
        openPersonalCentre();
        screen().findViewById(entry).performClick();
        idle();
    }

    @Test
    public void feedbackRefusesEmptyTextAndPostsTextAndPickedPicture() {
        startHome();
        openEntry(R.id.personnal_layout_feedback);
        assertEquals("意见反馈", headTitle());
        // The first send happens while the input is still empty, so the refusal toast is expected
        // rather than the success toast.
        assertEquals("请输入内容", clickForToast(R.id.feedback_bt_sendfeedback));
        type(R.id.feedback_et_input, "行情页面 100% 好用 & 快");
        assertEquals("成功反馈", clickForToast(R.id.feedback_bt_sendfeedback));
        // After a successful send the input must be cleared. The server's latest feedback entry
        // must match the typed text exactly, including the percent and ampersand characters, which
        // have special meaning in URL query strings.
        assertEquals("", texts(screen().findViewById(R.id.feedback_et_input)));
        assertEquals("行情页面 100% 好用 & 快", SERVER.feedback.get(SERVER.feedback.size() - 1));

        screen().findViewById(R.id.feedback_tv_addpic).performClick();
        // The add-picture click must start an ACTION_PICK activity for result; the test keeps that
        // pending request so it can answer it with receiveResult below.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        File picture = new File("stubs/data/banner2.png").getAbsoluteFile();
        // the picture picked in a gallery app: its provider gives the file in column 1, as the media store does
        Uri picked = Uri.parse("content://gallery.example/images/7");
        shadowOf(home.getContentResolver()).setCursor(picked, new BaseCursor() {
            // Every column other than 1 reads as "7", and close does nothing, so the activity can
            // close the cursor without any side effect.
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return column == 1 ? picture.getPath() : "7";
            }

            @Override
            public void close() {
            }
        });
        // Delivering RESULT_OK with the content Uri lets the activity resolve the file path
        // through the cursor, so the selected file must equal the same absolute File.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picture, home.selectedBitmapToFeedBack);
        type(R.id.feedback_et_input, "附图");
        assertEquals("成功反馈", clickForToast(R.id.feedback_bt_sendfeedback));
        // The send with a picture is recorded as the text followed by the picture's size, e.g. a
        // file of N bytes gives "附图 [picture N bytes]". The selection is then expected to be null,
        // so a later send goes without it.
        assertEquals("附图 [picture " + picture.length() + " bytes]", SERVER.feedback.get(SERVER.feedback.size() - 1));
        assertNull(home.selectedBitmapToFeedBack);
    }

    @Test
    public void awardShowsTheCoinsAndOpensTheShareScreen() {
        startHome();
        loginWithCoins(30);
        openEntry(R.id.personnal_layout_award);
        // The balance comes from loginWithCoins(30); the trailing space in the expected text
        // follows how texts joins the view texts.
        assertEquals("余额：30金币 分享 ", texts(top(R.id.personal_fragment)));
        top(R.id.personal_fragment).findViewById(R.id.award_bt_share).performClick();
        idle();
        assertTrue(screen().findViewById(R.id.share_ib_qzone).isShown());
    }

    @Test
    public void qzoneShareIsReportedAfterTheScreenClosedOnceAMonth() {
        startHome();
        String phone = loginWithCoins(0);
        openEntry(R.id.personnal_layout_com);
        screen().findViewById(R.id.award_bt_share).performClick();
        idle();
        // Earlier toasts are reset so that the wait below is satisfied only by the share report.
        ShadowToast.reset();
        screen().findViewById(R.id.share_ib_qzone).performClick();
        idle();
        // The share screen must already be gone right after the QZone click, while the report
        // arrives later, so the test polls for a toast.
        assertNull(screen().findViewById(R.id.share_ib_qzone));
        waitUntil("share reported", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The first share of the month adds 100 coins to a balance of 0, both in AppLogin and in
        // the server's user record.
        assertEquals(100, AppLogin.money);
        assertEquals(100, SERVER.users.get(phone).money);

        // A repeat share in the same month gives the already-shared toast, but the click still
        // opens the share screen, so the QZone button can be clicked again.
        assertEquals("本月已分享，下月分享再送100金币", clickForToast(R.id.award_bt_share));
        idle();
        ShadowToast.reset();
        screen().findViewById(R.id.share_ib_qzone).performClick();
        // No toast is expected this time, so the test waits 1.5 s of wall-clock time and then
        // checks that none came and that both balances stayed at 100.
        long reported = System.currentTimeMillis() + 1500;
        waitUntil("second share reported", () -> System.currentTimeMillis() > reported);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(100, AppLogin.money);
        assertEquals(100, SERVER.users.get(phone).money);
    }

    @Test
    public void wechatTimelineRequestCarriesTitleDescriptionAndDownloadPage() {
        startHome();
        loginWithCoins(0);
        openEntry(R.id.personnal_layout_com);
        screen().findViewById(R.id.award_bt_share).performClick();
        idle();
        WXAPIFactory.SENT_REQUESTS.clear();
        screen().findViewById(R.id.share_ib_wx).performClick();
        idle();
        // The timeline scene, title, description and download page must all be on the single
        // request sent; the share screen must then be gone.
        SendMessageToWX.Req req = WXAPIFactory.SENT_REQUESTS.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("股讯通，消息就在掌握之中。", req.message.title);
        assertEquals("股讯通", req.message.description);
        assertEquals("http://www.share-download.example/apk/s.php", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNull(screen().findViewById(R.id.share_ib_wx));
    }

    @Test
    public void messageScreenShowsItsArgumentsAndGoesBack() {
        startHome();
        // The fragment is added directly with string arguments only, so the navigation visibility
        // is passed as the string form of View.GONE.
        MessageContentFragment message = new MessageContentFragment();
        Bundle data = new Bundle();
        data.putString("head title", "系统消息");
        data.putString("navigation visible", String.valueOf(View.GONE));
        data.putString(MessageContentFragment.PARAM_CONTENT_TITLE, "维护通知");
        data.putString(MessageContentFragment.PARAM_CONTENT_ADDTIME, "2026-12-01 08:00:00");
        data.putString(MessageContentFragment.PARAM_CONTENT_CONTENT, "今晚系统升级。");
        message.setArguments(data);
        home.addFragment(message, R.id.main_container, "message");
        idle();
        assertEquals("系统消息", headTitle());
        // The content title, add time and body must appear in that order, each followed by a
        // space.
        assertEquals("维护通知 2026-12-01 08:00:00 今晚系统升级。 ", texts(screen()));
        assertEquals(View.GONE, home.findViewById(R.id.home_navigation).getVisibility());
        // The header's function button closes the message: the fragment ends up detached or
        // without an activity, and the header title and navigation bar return to their home state.
        home.findViewById(R.id.home_head_function).performClick();
        waitUntil("message screen closed", () -> message.isDetached() || message.getActivity() == null);
        assertEquals("股讯通", headTitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_navigation).getVisibility());
    }
}
