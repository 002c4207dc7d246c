/*
 * Shows one share button that always opens a ShareFragment in HomeActivity's main_container.
 * Before that, it reads "month" and "year" from the private preferences file "shared". When both
 * equal the current calendar month and year, it first shows a toast saying this month's share is
 * done and the next one earns 100 coins. Nothing in this fragment writes those keys, and the
 * header function button goes back.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.fragment.surface.home.ShareFragment;

import java.util.Calendar;

public class ComFragment extends BaseFragment {

	private Button btShare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_com, container,false);
		btShare= (Button) layout.findViewById(R.id.award_bt_share);
		btShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SharedPreferences preferences = getActivity().getSharedPreferences("shared",Context.MODE_PRIVATE);//取值
				// The default of -1 can never equal Calendar.MONTH (0 to 11) or a real year, so
				// with no stored values the toast never appears.
				int month=preferences.getInt("month",-1);
				// Calendar.MONTH is zero-based, so January is 0. A stored month only matches if it
				// was saved with the same numbering.
				if(month==Calendar.getInstance().get(Calendar.MONTH)&&preferences.getInt("year",-1)==Calendar.getInstance().get(Calendar.YEAR)){
					Toast.makeText(getActivity(), "本月已分享，下月分享再送100金币", Toast.LENGTH_SHORT).show();
				}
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
				activity.onBackPressed();
			}
		});
	}
}
