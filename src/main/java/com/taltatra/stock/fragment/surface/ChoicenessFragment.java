/*
 * Shows a two-column grid of four fixed entries and, for a logged-in user, opens a news list
 * fragment for the tapped entry. onCreateView binds the grid to the shared contentDatas list
 * through HomeContentAdapter, then calls refleshData. refleshData starts a task that refills that
 * list on the UI thread and tells the adapter to redraw. settingActivity does nothing on its first
 * call and sets the header, function button and navigation bar on every later call.
 */
package com.taltatra.stock.fragment.surface;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.adapter.HomeContentAdapter;
import com.taltatra.stock.bean.GridBeans;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.fragment.surface.choiceness.ChoicenessNewsFragment;

import java.util.ArrayList;

public class ChoicenessFragment extends BaseFragment {
	private static final String ITEM_11 = "风险看盘";
	private static final String ITEM_12 = "机密VIP内参";
	private static final String ITEM_13 = "私募大佬";
	private static final String ITEM_14 = "敢死队资金";

	public static class AdImages {
		private ArrayList<String> images = new ArrayList<String>();

		public ArrayList<String> getImages() {
			return images;
		}

		public void setImages(ArrayList<String> images) {
			this.images = images;
		}
	}

	/**
	 * Makes the first settingActivity call a no-op; that call only clears this flag.
	 */
	private boolean isFirstLoad = true;
	private GridView content;
	/**
	 * Backing list for the grid adapter, refilled by ContentDataTask; item positions here decide
	 * the news category sent on click.
	 */
	private ArrayList<GridBeans> contentDatas = new ArrayList<GridBeans>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choiceness, container, false);
		content = (GridView) view.findViewById(R.id.home_gd_contents);
		// 设置gridview的内容，重新设置adapter
		content.setNumColumns(2);
		// The adapter keeps this same list instance, so refills show up once notifyDataSetChanged
		// is called.
		content.setAdapter(new HomeContentAdapter(getActivity(), contentDatas));
		// 设置内容项目监听器，跳转到新闻list
		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AppLogin.isLogin) {
					Fragment fragment = new ChoicenessNewsFragment();
					Bundle data = new Bundle();
					// The title comes from the clicked entry and becomes the header title of the
					// opened fragment.
					String strTitle = contentDatas.get(position).getTitle();
					data.putString("head title", strTitle);
					// Every argument is passed as a string, so the layout id and View.VISIBLE are
					// turned into text here.
					data.putString("container layout", R.id.home_container + "");
					data.putString("navigation visible", View.VISIBLE + "");
					// Position is offset by 11, so the first entry (ITEM_11) sends "11" and the
					// fourth (ITEM_14) sends "14".
					data.putString("news category", (position + 11) + "");
					Log.e("ChoicenessFragment", "" + (position + 11));
					fragment.setArguments(data);
					((HomeActivity) getActivity()).addFragment(fragment, R.id.choiceness_container, "choiceness fragment news");
				} else
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
			}
		});
		refleshData();// 加载或刷新内容数据
		return view;
	}

	@Override
	public void settingActivity(HomeActivity activity) {
		// The header is only set from the second call on.
		if (isFirstLoad)
			isFirstLoad = false;
		else {
			activity.setHeadTitle("VIP精选");
			activity.setHeadFunctionButtonOnClick(null);
			activity.setNavigationVisible(View.VISIBLE);
		}
	}

	@Override
	public void refleshData() {
		new ContentDataTask().execute();
	}

	public class ContentDataTask extends AsyncTask<String, Integer, Integer[]> {
		@Override
		protected Integer[] doInBackground(String... params) {
			// No background work is done; the task only moves the list fill to onPostExecute on
			// the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(Integer[] result) {
			// Clearing first keeps exactly four entries no matter how often the data is refreshed.
			contentDatas.clear();
			contentDatas.add(new GridBeans(R.drawable.choiceness1, ITEM_11));// 设置四个内容项目
			contentDatas.add(new GridBeans(R.drawable.choiceness2, ITEM_12));
			contentDatas.add(new GridBeans(R.drawable.choiceness3, ITEM_13));
			contentDatas.add(new GridBeans(R.drawable.choiceness4, ITEM_14));

			((BaseAdapter) content.getAdapter()).notifyDataSetChanged();
		}
	}
}
