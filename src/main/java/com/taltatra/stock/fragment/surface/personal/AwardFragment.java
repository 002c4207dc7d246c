/*
 * Shows the user's coin balance and a button that opens a share screen. The balance comes from
 * AppLogin.money once, when the view is built, so it does not update while this view stays shown;
 * refleshData does nothing. The button pushes a ShareFragment into HomeActivity's main_container
 * under the tag "award share". The header function button goes back.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.fragment.surface.home.ShareFragment;

public class AwardFragment extends BaseFragment {

	private TextView tvMoney;
	private Button btShare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_award, container,false);
		tvMoney = (TextView) layout.findViewById(R.id.award_tv_money);
		btShare= (Button) layout.findViewById(R.id.award_bt_share);
		tvMoney.setText("余额："+AppLogin.money+"金币");
		btShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity)getActivity()).addFragment(new ShareFragment(),R.id.main_container,"award share");
			}
		});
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
				// Going back pops this screen, because the share button added the share screen on
				// top of it.
				activity.onBackPressed();
			}
		});
	}

	
}
