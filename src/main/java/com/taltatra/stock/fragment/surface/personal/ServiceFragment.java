/*
 * Shows the logged-in user's coin balance and VIP status from static AppLogin fields, switching
 * between a buy-VIP button and an already-VIP button. refleshData and onRecoverDisplay apply the
 * same visibility and text rules, so the screen updates both on an explicit refresh and when shown
 * again. Tapping the buy button opens NeedVipFragment in the main container with arguments that
 * set its title and hide the navigation bar.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.fragment.BaseFragment;

public class ServiceFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static and set in onCreateView, so it refers to the instance whose view was created last;
	 * nothing here clears it.
	 */
	public static ServiceFragment self = null;

	private Button vip;
	private Button alreadyVip;
	private TextView money;
	private TextView endTiem;
	private TextView tip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_vip, container, false);
		vip = (Button) layout.findViewById(R.id.service_vip1);
		alreadyVip = (Button) layout.findViewById(R.id.service_bt_already_vip);
		money = (TextView) layout.findViewById(R.id.serviec_tv_money);
		endTiem = (TextView) layout.findViewById(R.id.serviec_tv_endtime);
		tip = (TextView) layout.findViewById(R.id.serviec_tv_tip);
		self = this;
		// These texts are provisional: refleshData below rewrites them and sets the end-time text
		// by VIP status.
		money.setText("账户：" + AppLogin.money + "金币");
		endTiem.setText("VIP到期：" + AppLogin.endTime);
		vip.setOnClickListener(this);
		refleshData();
		return layout;
	}

	@Override
	public void refleshData() {
		// Any vip value above zero counts as VIP; zero or negative shows the buy button and the
		// tip.
		if (AppLogin.vip > 0) {
			vip.setVisibility(View.GONE);
			alreadyVip.setVisibility(View.VISIBLE);
			endTiem.setText("VIP到期：" + AppLogin.endTime);
			tip.setVisibility(View.INVISIBLE);
		} else {
			vip.setVisibility(View.VISIBLE);
			alreadyVip.setVisibility(View.GONE);
			endTiem.setText("VIP到期：你还没有开通VIP!");
			tip.setVisibility(View.VISIBLE);
		}
		money.setText("账户：" + AppLogin.money + "金币");
	}

	@Override
	public void settingActivity(final HomeActivity activity) {
		activity.setHeadFunctionButtonOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		// The value is an int stored as a string, for example View.GONE + "" from the caller
		// below. Integer.valueOf parses it back and throws NumberFormatException for non-numeric
		// text.
		String navigationVisible = getArguments().getString(
				"navigation visible");
		if (navigationVisible != null)
			activity.setNavigationVisible(Integer.valueOf(navigationVisible));
		activity.setHeadTitle(getArguments().getString("head title"));
		activity.setHeadMyInfoButtonVisible(false);
	}

	@Override
	public void onRecoverDisplay() {
		super.onRecoverDisplay();
		Log.e("", "sdfs");
		if (AppLogin.vip > 0) {
			vip.setVisibility(View.GONE);
			alreadyVip.setVisibility(View.VISIBLE);
			endTiem.setText("VIP到期：" + AppLogin.endTime);
			tip.setVisibility(View.INVISIBLE);
		} else {
			vip.setVisibility(View.VISIBLE);
			alreadyVip.setVisibility(View.GONE);
			endTiem.setText("VIP到期：你还没有开通VIP!");
			tip.setVisibility(View.VISIBLE);
		}
		money.setText("账户：" + AppLogin.money + "金币");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_vip1:

			Fragment fragment = new NeedVipFragment();
			Bundle data = new Bundle();
			data.putString("head title", "VIP");
			// Stored as a string because the receiving settingActivity reads "navigation visible"
			// with getString and parses it.
			data.putString("navigation visible", View.GONE + "");
			data.putInt("container layout", R.id.main_container);
			fragment.setArguments(data);
			((HomeActivity) getActivity()).addFragment(fragment,
					R.id.main_container, "ServiceFragment_NeedVIP");
			break;

		default:
			break;
		}

	}

}
