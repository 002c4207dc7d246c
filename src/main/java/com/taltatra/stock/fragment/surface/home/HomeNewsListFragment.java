/*
 * Lists news for the category passed in the PARAMS_NEWS_LIST_CATEGORY argument, ten items at a
 * time. The first page always asks from id 0. Each later page starts from the id of the last
 * loaded item in datas. Clicking an item opens HomeNewsContentFragment, and
 * onSetItemClickedFragmentArgument gives it the title, navigation flag, container, article URL and
 * id. ChoicenessNewsFragment inherits all of this and replaces only the adapter and the click
 * target.
 */
package com.taltatra.stock.fragment.surface.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.taltatra.stock.Constants;
import com.taltatra.stock.R;
import com.taltatra.stock.adapter.NewsListAdapter;
import com.taltatra.stock.bean.NewsBean;
import com.taltatra.stock.bean.NewsListBean;
import com.taltatra.stock.fragment.ListFragment;

import java.util.HashMap;

public class HomeNewsListFragment extends ListFragment<NewsBean, NewsListBean> {
	public static final String PARAMS_NEWS_LIST_CATEGORY = "news category";

	@Override
	public int getPullToRefleshListViewID() {
		return R.id.news_lv;
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_news;
	}

	@Override
	public String onGetRefleshDataURL() {
		String newType = getArguments().getString(PARAMS_NEWS_LIST_CATEGORY);
		Log.e("", "newType:"+newType);
		// For example, category "a" gives newsList + "?newstype=a&amount=10&id=0".
		return Constants.newsList + "?newstype=" + newType + "&amount=10&id=0";
	}

	@Override
	public String onGetLoadedDataURL() {
		return Constants.newsLoadedList;
	}

	@Override
	public HashMap<String, String> ongGetLoadedDataURLParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		Log.e("", "-------->"+datas.size());
		// datas must be non-empty here, or datas.get(-1) throws.
		Log.e("", "-------->"+datas.get(datas.size()-1).getID());
		// Older items are requested starting from the id of the last loaded item
		params.put("id", String.valueOf(datas.get(datas.size() - 1).getID()));
		// The category is sent again so that the next page stays within the same list.
		params.put("newstype", getArguments().getString(PARAMS_NEWS_LIST_CATEGORY));
		params.put("amount", "10");
		return params;
	}

	protected String getArticleURL(int itemPosition) {
		// For example, an item whose getId() returns 42 gives news + "?id=42".
		return Constants.news + "?id=" + datas.get(itemPosition).getId();
	}

	@Override
	public void onInitView(View layout) {
		refleshData();
	}

	@Override
	public BaseAdapter onGetAdatper(Context context) {
		return new NewsListAdapter(context, datas);
	}

	@Override
	public Class<NewsListBean> getJsonBeanClass() {
		return NewsListBean.class;
	}

	@Override
	protected void onSetItemClickedFragmentArgument(Bundle fragmentArgument, int itemClickedPosition) {
		// HomeNewsContentFragment reads "head title", the detail URL and the id, and it parses
		// "navigation visible" back from its string form.
		fragmentArgument.putString("head title", "文章详情");
		fragmentArgument.putString("navigation visible", View.GONE + "");
		fragmentArgument.putInt(
				"container layout", R.id.main_container);
		fragmentArgument.putString("fragment name", "HomeNewsContentFragment");
		fragmentArgument.putString(HomeNewsContentFragment.PARAMS_NEWS_DETAIL_URL,
				getArticleURL(itemClickedPosition));
		fragmentArgument.putString(
				HomeNewsContentFragment.PARAMS_NEWS_ID, String.valueOf(datas.get(
						itemClickedPosition).getId()));
	}

	@Override
	protected Fragment onGetItemClickedFragment(int position, View itemView) {
		return new HomeNewsContentFragment();
	}
}
