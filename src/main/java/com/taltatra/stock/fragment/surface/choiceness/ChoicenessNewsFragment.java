/*
 * Reuses HomeNewsListFragment's loading and paging with its own adapter, and opens an article only
 * for users with AppLogin.vip above zero. For everyone else an item click shows a dialog and
 * returns null instead of a fragment. The dialog's positive button pushes NeedVipFragment into
 * main_container, and its negative button only dismisses the dialog.
 */
package com.taltatra.stock.fragment.surface.choiceness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.adapter.ChoicenessNewsAdapter;
import com.taltatra.stock.fragment.surface.home.HomeNewsContentFragment;
import com.taltatra.stock.fragment.surface.home.HomeNewsListFragment;
import com.taltatra.stock.fragment.surface.personal.NeedVipFragment;

public class ChoicenessNewsFragment extends HomeNewsListFragment {
	@Override
	public BaseAdapter onGetAdatper(Context context) {
		return new ChoicenessNewsAdapter(getActivity(), datas);
	}

	@Override
	protected Fragment onGetItemClickedFragment(int position, View itemView) {
		Fragment fragment = null;
		// For example, vip 1 opens the article and vip 0 shows the dialog.
		if (AppLogin.vip > 0) {
			fragment = new HomeNewsContentFragment();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("尊敬的用户，浏览该栏消息需申请成为VIP会员");
			builder.setTitle("提示");
			builder.setPositiveButton("现在申请", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Fragment fragment = new NeedVipFragment();
					// These keys and values match the arguments HomeNewsListFragment gives the
					// article screen, and "navigation visible" is stored as the text of View.GONE.
					Bundle data = new Bundle();
					data.putString("head title", "VIP");
					data.putString("navigation visible", View.GONE + "");
					data.putInt("container layout", R.id.main_container);
					fragment.setArguments(data);
					((HomeActivity) getActivity()).addFragment(fragment, R.id.main_container,
							"ServiceFragment_NeedVIP");
				}
			});
			builder.setNegativeButton("暂不申请", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		// Stays null when the dialog was shown.
		return fragment;
	}
}
