/*
 * Buys a VIP plan with coins for the AppLogin user. A click reads the checked radio button, builds
 * the VIP URL from AppLogin.id and the plan number, and fetches it on an AsyncTask. The reply code
 * chooses the toast, and on success it updates AppLogin's vip flag, end time and coins locally and
 * then closes the screen. settingActivity sets up HomeActivity's head bar from the arguments.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.bean.Result;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.utils.HttpUtils;

/**
 * 用金币开通VIP：周、月、季、半年、年，分类 1~5
 */
public class NeedVipFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Prices are indexed like types, and index i is sent as plan i + 1. For example, the third
	 * button sends plan 3 and, on success, takes 800 off AppLogin.money.
	 */
	private static final int[] PRICES = { 100, 300, 800, 1500, 2800 };

	private RadioButton[] types = new RadioButton[5];
	private Button apply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_needvip, container, false);
		types[0] = (RadioButton) layout.findViewById(R.id.vip_zhou);
		types[1] = (RadioButton) layout.findViewById(R.id.vip_yue);
		types[2] = (RadioButton) layout.findViewById(R.id.vip_ji);
		types[3] = (RadioButton) layout.findViewById(R.id.vip_bannian);
		types[4] = (RadioButton) layout.findViewById(R.id.vip_nian);
		apply = (Button) layout.findViewById(R.id.needvip_bt_apply);
		apply.setOnClickListener(this);
		return layout;
	}

	@Override
	public void refleshData() {
	}

	@Override
	public void settingActivity(final HomeActivity activity) {
		activity.setHeadFunctionButtonOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		// This argument arrives as text and is parsed to an int; when it is absent, the navigation
		// visibility is left unchanged.
		String navigationVisible = getArguments().getString("navigation visible");
		if (navigationVisible != null)
			activity.setNavigationVisible(Integer.valueOf(navigationVisible));
		activity.setHeadTitle(getArguments().getString("head title"));
		activity.setHeadMyInfoButtonVisible(false);
	}

	@Override
	public void onClick(View v) {
		// Starts at 0, so if nothing is checked the first plan is bought; if several were checked,
		// the last one would win.
		int type = 0;
		for (int i = 0; i < types.length; i++) {
			if (types[i].isChecked()) {
				type = i;
			}
		}
		final int price = PRICES[type];
		final String url = Constants.getVipUrl(AppLogin.id + "", (type + 1) + "");
		// The button stays disabled until the reply arrives, so one click sends one request;
		// onPostExecute enables it again whatever the outcome.
		apply.setEnabled(false);
		new AsyncTask<String, Integer, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				return HttpUtils.getJsonObject(url, Result.class);
			}

			@Override
			protected void onPostExecute(Result result) {
				apply.setEnabled(true);
				String showInfo;
				// A null result means HttpUtils could not fetch or parse the reply. Code 200 is
				// success, 500 means too few coins, and any other code is shown as an unknown
				// user.
				if (result == null) {
					showInfo = "网络异常";
				} else if (result.getCode() == 200) {
					AppLogin.vip = 1;
					AppLogin.endTime = result.getEndTime();
					AppLogin.money -= price;
					showInfo = "开通成功，VIP到期：" + result.getEndTime();
				} else if (result.getCode() == 500) {
					showInfo = "金币不足，开通失败";
				} else {
					showInfo = "用户不存在";
				}
				Toast.makeText(getActivity(), showInfo, Toast.LENGTH_SHORT).show();
				// The screen is left only on success, and only if the fragment is not already
				// being removed.
				if (result != null && result.getCode() == 200 && !isRemoving()) {
					getActivity().onBackPressed();
				}
			}
		}.execute();
	}
}
