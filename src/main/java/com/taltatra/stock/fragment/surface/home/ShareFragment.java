/*
 * Offers two ways to share the app's download page: QZone through ShareSDK and the WeChat timeline
 * through the WeChat SDK. Both take their text from the optional "title" argument and fall back to
 * a default line. Each one hands the share off and then closes this screen at once. For QZone, a
 * completed share is reported to the server, which adds the returned reward to AppLogin.money and
 * stores the current month and year in the "shared" preferences.
 */
package com.taltatra.stock.fragment.surface.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.bean.ShareBean;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.utils.HttpUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.HashMap;

public class ShareFragment extends BaseFragment implements OnClickListener {
	public static final String WX_ARGUMENT_PARAMS_TITLE = "title";

	private ImageButton qzone, wx;
	IWXAPI wxApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		wxApi = WXAPIFactory.createWXAPI(getActivity(), Constants.WX_APP_ID);
		wxApi.registerApp(Constants.WX_APP_ID);
		View layout = inflater.inflate(R.layout.fragment_share, container, false);
		qzone = (ImageButton) layout.findViewById(R.id.share_ib_qzone);
		wx = (ImageButton) layout.findViewById(R.id.share_ib_wx);
		qzone.setOnClickListener(this);
		wx.setOnClickListener(this);
		return layout;
	}

	@Override
	public void settingActivity(HomeActivity activity) {
	}

	@Override
	public void refleshData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_ib_qzone:
			// ShareSDK is initialised before getPlatform is called on it.
			ShareSDK.initSDK(getActivity());
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setTitle("股讯通");
			sp.setTitleUrl("http://www.share-download.example/apk/s.php");
			String shareText = "股讯通，消息就在掌握之中。";
			// Arguments are optional: with no arguments or no title, the default text is kept.
			if (getArguments() != null) {
				String title = getArguments().getString(WX_ARGUMENT_PARAMS_TITLE);
				if (title != null) {
					shareText = title;
				}
			}
			sp.setText(shareText);
			sp.setImageData(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo));
			Platform qzone = ShareSDK.getPlatform(getActivity(), "QZone");
			// the result arrives after this screen has closed itself: keep its activity
			final Context context = getActivity();
			qzone.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onCancel(Platform arg0, int arg1) {
					Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					// Report the share to the server and remember the month it happened in
					new AsyncTask<String, String, ShareBean>() {
						@Override
						protected ShareBean doInBackground(String... params) {
							String url = Constants.SHARE_URL + "?userid=" + AppLogin.id;
							return HttpUtils.getJsonObject(url, ShareBean.class);
						}

						@Override
						protected void onPostExecute(ShareBean result) {
							if (result != null && result.getCode() == 200) {
								// The reward the server returns is added to the balance held in
								// memory.
								AppLogin.money += result.getMoney();
								Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
								SharedPreferences sp = context
										.getSharedPreferences("shared", Context.MODE_PRIVATE);
								// Calendar.MONTH counts from zero, so January is stored as 0 and
								// December as 11. commit writes synchronously.
								sp.edit().putInt("month", Calendar.getInstance().get(Calendar.MONTH))
										.putInt("year", Calendar.getInstance().get(Calendar.YEAR)).commit();
							}
						}
					}.execute();
				}

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Toast.makeText(context, "分享拒绝", Toast.LENGTH_SHORT).show();
				}
			});
			qzone.share(sp);
			// The share result comes later through the listener, which is why the listener uses
			// the saved context and not getActivity.
			getActivity().onBackPressed();
			break;
		case R.id.share_ib_wx:
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.share-download.example/apk/s.php";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			String title = "股讯通，消息就在掌握之中。";
			if (getArguments() != null) {
				String t = getArguments().getString(WX_ARGUMENT_PARAMS_TITLE);
				if (t != null) {
					title = t;
				}
			}
			// Long titles are cut to their first 30 characters, so a 45-character title keeps
			// characters 0 to 29.
			if (title.length() > 30) {
				title = title.substring(0, 30);
			}
			msg.title = title;
			msg.description = "股讯通";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// The timeline scene posts to the user's timeline rather than to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
			// As with QZone, the screen closes as soon as the request has been handed to WeChat.
			getActivity().onBackPressed();
			break;
		}
	}
}
