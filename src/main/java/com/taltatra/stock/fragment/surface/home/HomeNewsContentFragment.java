/*
 * Shows one article and lets a logged-in user mark it as a favorite. onCreateView configures the
 * WebView, wires the text zoom and favorite buttons and then calls refleshData. refleshData starts
 * GetNewsData on the article URL and, while the favorite state is still unknown, also starts
 * GetFavoriteState. The flags isQuery (state known) and isFavorite (current state) are shared by
 * the click handler and the three tasks. The favorite button stays disabled while a request runs,
 * and each task's onPostExecute enables it again. The arguments must carry the detail URL, the
 * article id and "head title".
 */
package com.taltatra.stock.fragment.surface.home;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.bean.NewsBean;
import com.taltatra.stock.bean.Result;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.utils.HttpUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class HomeNewsContentFragment extends BaseFragment implements OnClickListener {
	public static final String PARAMS_NEWS_DETAIL_URL = "News_Detail_URL";
	public static final String PARAMS_NEWS_ID = "News_Detail_ID";
	private TextView title, addTiemAndViews;
	private WebView webText;
	private ImageButton favorite;
	/**
	 * isQuery becomes true only after a favorite query returns a response, and isFavorite is
	 * meaningful only once it does.
	 */
	private boolean isFavorite, isQuery;
	IWXAPI wxApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_article, container, false);
		wxApi = WXAPIFactory.createWXAPI(getActivity(), Constants.WX_APP_ID);
		wxApi.registerApp(Constants.WX_APP_ID);
		title = (TextView) layout.findViewById(R.id.article_title);
		addTiemAndViews = (TextView) layout.findViewById(R.id.article_time);
		favorite = (ImageButton) layout.findViewById(R.id.article_ib_favorite);
		webText = (WebView) layout.findViewById(R.id.article_webview);
		webText.getSettings().setJavaScriptEnabled(true);
		webText.getSettings().setDefaultTextEncodingName("UTF-8");
		webText.getSettings().setSupportZoom(true);
		webText.setBackgroundColor(Color.TRANSPARENT);
		favorite.setOnClickListener(this);
		layout.findViewById(R.id.content_tv_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text zoom is a percentage, so each tap adds 6 points, for example from 100 to
				// 106.
				webText.getSettings().setTextZoom(webText.getSettings().getTextZoom() + 6);
			}
		});
		layout.findViewById(R.id.content_tv_del).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check keeps the zoom from going negative: at 6 it drops to 0, and at 5 the
				// tap does nothing.
				if (webText.getSettings().getTextZoom() >= 6) {
					webText.getSettings().setTextZoom(webText.getSettings().getTextZoom() - 6);
				}
			}
		});
		// This runs after the views are looked up, because refleshData uses favorite and the tasks
		// write into title and webText.
		refleshData();
		return layout;
	}

	@Override
	public void settingActivity(HomeActivity activity) {
		// The header button works as a back button on this screen.
		activity.setHeadFunctionButtonOnClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		activity.setHeadTitle(getHeadTitle());
	}

	@Override
	public void refleshData() {
		new GetNewsData().execute(getArticleURL());
		// Once the state is known it is not queried again. Until the query answers, the button
		// stays disabled.
		if (!isQuery) {
			favorite.setEnabled(false);
			new GetFavoriteState().execute(
					Constants.QUERY_FAVORITE_URL + "?userid=" + AppLogin.id + "&titleid="
							+ getArticleID());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.article_ib_favorite:
			if (AppLogin.isLogin) {
				if (isQuery) {
					String param = "?userid=" + AppLogin.id + "&titleid=" + getArticleID();
					String favoriteUrl = Constants.FAVORITE_URL + param;
					String cancleFavoriteUrl = Constants.CANCEL_FAVORITE_URL + param;
					// When the article is already a favorite, the request removes it. Otherwise
					// the request adds it.
					String url = isFavorite ? cancleFavoriteUrl : favoriteUrl;
					favorite.setEnabled(false);
					new SetFavoritState().execute(url);
				} else if (!isQuery) {
					// The favorite state is not known yet, query it first
					favorite.setEnabled(false);
					new GetFavoriteState().execute(
							Constants.QUERY_FAVORITE_URL + "?userid=" + AppLogin.id
									+ "&titleid=" + getArticleID());
				}
			} else {
				Toast.makeText(getActivity(), "请登录再进行收藏！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	protected int getNavigationVisible() {
		// The value is stored as a string, such as View.GONE + "", and parsed back to an int. It
		// must be present and numeric.
		return Integer.valueOf(getArguments().getString("navigation visible"));
	}

	protected String getHeadTitle() {
		return getArguments().getString("head title");
	}

	protected String getArticleURL() {
		return getArguments().getString(HomeNewsContentFragment.PARAMS_NEWS_DETAIL_URL);
	}

	protected String getArticleID() {
		return getArguments().getString(HomeNewsContentFragment.PARAMS_NEWS_ID);
	}

	/**
	 * Asks the server whether this user has favorited the article and updates the icon to match.
	 */
	private class GetFavoriteState extends AsyncTask<String, Integer, Result> {
		@Override
		protected Result doInBackground(String... params) {
			return HttpUtils.getJsonObject(params[0], Result.class);
		}

		@Override
		protected void onPostExecute(Result result) {
			if (result != null) {
				// A code of 200 means the article is a favorite and 500 means it is not. Any other
				// code keeps the old icon but still counts as an answer.
				if (result.getCode() == 200) {
					isFavorite = true;
					favorite.setImageResource(R.drawable.favorite_true);
				} else if (result.getCode() == 500) {
					isFavorite = false;
					favorite.setImageResource(R.drawable.favorite_false);
				}
				isQuery = true;
			} else {
				// A null result means the request failed, so the state stays unknown and the next
				// click or refresh queries again.
				isQuery = false;
			}
			favorite.setEnabled(true);
		}
	}

	/**
	 * Adds or removes the favorite. isFavorite flips and the icon changes only when the server
	 * answers 200.
	 */
	private class SetFavoritState extends AsyncTask<String, Integer, Result> {
		@Override
		protected Result doInBackground(String... params) {
			return HttpUtils.getJsonObject(params[0], Result.class);
		}

		@Override
		protected void onPostExecute(Result result) {
			if (result != null && result.getCode() == 200) {
				isFavorite = !isFavorite;
				if (isFavorite) {
					favorite.setImageResource(R.drawable.favorite_true);
					Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					favorite.setImageResource(R.drawable.favorite_false);
					Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
				}
			}
			// The button is enabled again on success and on failure alike.
			favorite.setEnabled(true);
		}
	}

	/**
	 * Fetches the article and fills in the title, time and HTML body. A null result leaves the
	 * views empty.
	 */
	private class GetNewsData extends AsyncTask<String, Integer, NewsBean> {
		@Override
		protected NewsBean doInBackground(String... params) {
			return HttpUtils.getJsonObject(params[0], NewsBean.class);
		}

		@Override
		protected void onPostExecute(NewsBean result) {
			if (result != null) {
				title.setText(result.getTitle());
				String articleAddTime = result.getAddtime();
				addTiemAndViews.setText(articleAddTime);
				// The content is HTML text loaded with no base URL and decoded as UTF-8.
				webText.loadDataWithBaseURL(null, result.getContent(), "text/html", "UTF-8", null);
			}
			super.onPostExecute(result);
		}
	}
}
