/*
 * Lists the user's favorite news articles through the paging ListFragment base. A refresh builds a
 * full page-1 URL. Loading more sends MY_FAVORITES_URL with a parameter map whose page number goes
 * up on each call, so the page field is the state shared between the two paths. Rows are drawn by
 * NewsListAdapter over the inherited datas list. Tapping a row opens HomeNewsContentFragment with
 * arguments for the title, the container and the article's detail URL and id.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.Constants;
import com.taltatra.stock.R;
import com.taltatra.stock.adapter.NewsListAdapter;
import com.taltatra.stock.bean.NewsBean;
import com.taltatra.stock.bean.NewsListBean;
import com.taltatra.stock.fragment.ListFragment;
import com.taltatra.stock.fragment.surface.home.HomeNewsContentFragment;

import java.util.HashMap;

public  class FavoriteFragment extends ListFragment<NewsBean, NewsListBean> {
	public static final String PARAMS_NEWS_LIST_CATEGORY = "news_list_CATEGORY";
	public static final String PARAMS_NEWS_LIST_URL = "news_list_url";
	private int page=1;
	private int pageSize=10;	


	@Override
	public String onGetRefleshDataURL() {
		// Resetting page here keeps later load-more calls in step. After a refresh, the next load
		// asks for page 2, then 3, and so on.
		page = 1;
		return Constants.MY_FAVORITES_URL + "?userid="+AppLogin.id+"&page=1&pagesize="+pageSize;
	}

	@Override
	public String onGetLoadedDataURL() {
		return Constants.MY_FAVORITES_URL;
	}

	@Override
	public HashMap<String, String> ongGetLoadedDataURLParams() {
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("userid",AppLogin.id + "");
		// Pre-increment sends the page after the last one requested. From page 1 this sends "2"
		// and leaves page at 2.
		map.put("page",++page + "");
		map.put("pagesize",pageSize+"");
		return map;
	}



	@Override
	public int getPullToRefleshListViewID() {
		return R.id.news_lv;
	}



	@Override
	public int getLayoutID() {
		return R.layout.fragment_news;
	}

	private String getArticleURL(int itemPosition){
		// The detail URL is Constants.news plus the row's id as a query. For example, id 42 gives
		// "?id=42".
		return Constants.news + "?id="+datas.get(itemPosition).getId();
	};
	@Override
	public void onInitView(View layout) {
		// Starts the first load as soon as the view is set up, so the list fills without a user
		// pull.
		refleshData();
	}

	@Override
	public BaseAdapter onGetAdatper(Context context) {
		return new NewsListAdapter(context,datas);
	}

	@Override
	public Class<NewsListBean> getJsonBeanClass() {
		return NewsListBean.class;
	}

	@Override
	protected void onSetItemClickedFragmentArgument(Bundle fragmentArgument,
			int itemClickedPosition) {
		fragmentArgument.putString("head title", "文章详情");
		// View.GONE is passed as the text of its int value, not as an int, so whoever reads it
		// gets a string.
		fragmentArgument.putString("navigation visible", View.GONE+"");
		fragmentArgument.putInt("container layout", R.id.main_container);
		fragmentArgument.putString("fragment name", "HomeNewsContentFragment");
		fragmentArgument.putString("News_Detail_URL", getArticleURL(itemClickedPosition));
		// The id is also passed on its own as a string, next to the full URL.
		fragmentArgument.putString("News_Detail_ID",datas.get(itemClickedPosition).getId()+ "");
	}

	@Override
	protected Fragment onGetItemClickedFragment(int position,View itemView) {
		return new HomeNewsContentFragment();
	}


}
