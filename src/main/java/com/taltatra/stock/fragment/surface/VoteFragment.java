/*
 * Shows a pull-to-refresh list of vote items by filling in the hooks of ListFragment: the list
 * view and layout ids, the URLs for refreshing and for loading more, the parser class and the
 * adapter over the shared datas list. onInitView starts the first refresh. settingActivity leaves
 * the header alone on its first call and sets the title and navigation bar on every later call.
 */
package com.taltatra.stock.fragment.surface;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.adapter.VoteAdapter;
import com.taltatra.stock.bean.VoteNewsBean;
import com.taltatra.stock.bean.VoteNewsListBean;
import com.taltatra.stock.fragment.ListFragment;

import java.util.HashMap;

public class VoteFragment extends ListFragment<VoteNewsBean, VoteNewsListBean> {
	@Override
	public void settingActivity(HomeActivity activity) {
		// isFirstLoad starts true, so only the very first call is skipped and the header is set on
		// each later call.
		if (isFirstLoad) {
			isFirstLoad = false;
		} else {
			activity.setHeadTitle("投票");
			activity.setHeadFunctionButtonOnClick(null);
			activity.setNavigationVisible(View.VISIBLE);
		}
	}

	@Override
	public int getPullToRefleshListViewID() {
		return R.id.vote_lv_votes;
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_vote;
	}

	@Override
	public String onGetRefleshDataURL() {
		return Constants.voteNewsListUpdataURL;
	}

	@Override
	public String onGetLoadedDataURL() {
		return Constants.voteNewsListLoadedURL;
	}

	@Override
	public HashMap<String, String> ongGetLoadedDataURLParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		Log.e("", "-------->"+datas.size());
		// datas must hold at least one item here: with an empty list, datas.get(-1) throws.
		Log.e("", "-------->"+datas.get(datas.size()-1).getID());
		// Older items are requested starting from the id of the last loaded item
		params.put("id", String.valueOf(datas.get(datas.size()-1).getID()));
		// Each load-more request asks for 10 items.
		params.put("amount", "10");
		return params;
	}

	@Override
	public BaseAdapter onGetAdatper(Context context) {
		return new VoteAdapter(context, datas);
	}

	@Override
	protected Fragment onGetItemClickedFragment(int position, View itemView) {
		return null;
	}

	@Override
	protected void onSetItemClickedFragmentArgument(Bundle fragmentArgument,
			int itemClickedPosition) {

	}

	/**
	 * Read and cleared only by settingActivity.
	 */
	private boolean isFirstLoad = true;

	@Override
	public Class<VoteNewsListBean> getJsonBeanClass() {
		return VoteNewsListBean.class;
	}

	@Override
	public void onInitView(View layout) {
		// The first page is fetched as soon as the layout is ready.
		refleshData();
	}
}
