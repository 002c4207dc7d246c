/*
 * Shows a banner ViewPager of server-supplied images above a grid of nine fixed entries that each
 * open a news list. refleshData starts two tasks. ContentDataTask fills the grid list on the UI
 * thread. HeadImageDataTask downloads the image list and each bitmap in the background, then posts
 * every bitmap as an UPDATE_HEAD message to the UpdatePager handler. The handler builds the banner
 * pages and indicator buttons on the UI thread, and after the last image it starts auto-play.
 * Auto-play is kept going by the page-change listener, which schedules the next CHANGE_PAGE
 * whenever scrolling goes idle and cancels it while the user drags. onDestroy drops all pending
 * messages and nulls the handler.
 */
package com.taltatra.stock.fragment.surface;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.adapter.HeadNewsAdapter;
import com.taltatra.stock.adapter.HomeContentAdapter;
import com.taltatra.stock.bean.GridBeans;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.fragment.surface.home.HomeNewsListFragment;
import com.taltatra.stock.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment {
	/**
	 * Same pattern as the banner task but with no network use: doInBackground returns nothing and
	 * onPostExecute fills the grid on the UI thread.
	 */
	public class ContentDataTask extends AsyncTask<String, Integer, Integer[]> {
		@Override
		protected Integer[] doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer[] result) {
			// Clearing first means a refresh always leaves exactly nine entries, in the order that
			// fixes their category numbers 1 to 9.
			contentDatas.clear();
			contentDatas.add(new GridBeans(R.drawable.home_comment, ITEM_1));// 设置九个内容项目
			contentDatas.add(new GridBeans(R.drawable.home_important, ITEM_2));
			contentDatas.add(new GridBeans(R.drawable.home_dynamic, ITEM_3));
			contentDatas.add(new GridBeans(R.drawable.home_reference, ITEM_4));
			contentDatas.add(new GridBeans(R.drawable.home_purchase, ITEM_5));
			contentDatas.add(new GridBeans(R.drawable.home_excavate, ITEM_6));
			contentDatas.add(new GridBeans(R.drawable.home_expert, ITEM_7));
			contentDatas.add(new GridBeans(R.drawable.home_analyze, ITEM_8));
			contentDatas.add(new GridBeans(R.drawable.home_hot, ITEM_9));
			((BaseAdapter) content.getAdapter()).notifyDataSetChanged();
		}
	}

	private static final String ITEM_1 = "个股点评";
	private static final String ITEM_2 = "股市要闻";
	private static final String ITEM_3 = "主力动态";
	private static final String ITEM_4 = "股市内参";
	private static final String ITEM_5 = "新股申购";
	private static final String ITEM_6 = "数据挖掘";
	private static final String ITEM_7 = "名家看市";
	private static final String ITEM_8 = "大盘分析";
	private static final String ITEM_9 = "热门板块";

	/**
	 * Message codes handled by UpdatePager: CHANGE_PAGE advances the pager, UPDATE_HEAD adds one
	 * downloaded image, and START_AUTO schedules the first CHANGE_PAGE.
	 */
	private static final int CHANGE_PAGE = 1;

	private static final int UPDATE_HEAD = 2;

	private static final int START_AUTO = 3;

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
	 * Static handler that holds the pager, the page list and the indicator group only through weak
	 * references, so pending messages do not hold these views strongly.
	 */
	private static class UpdatePager extends Handler {

		private WeakReference<ViewPager> pager;
		private WeakReference<ArrayList<ImageView>> headNewsDatas;
		private WeakReference<RadioGroup> headNavigation;

		public UpdatePager(ViewPager pager, ArrayList<ImageView> datas, RadioGroup headNavigation) {
			this.pager = new WeakReference<ViewPager>(pager);
			this.headNewsDatas = new WeakReference<ArrayList<ImageView>>(datas);
			this.headNavigation = new WeakReference<RadioGroup>(headNavigation);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_HEAD:
				// Each downloaded bitmap becomes a full-width ImageView stretched with FIT_XY.
				ImageView ig = new ImageView(pager.get().getContext());
				ig.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ig.setImageBitmap((Bitmap) msg.obj);
				ig.setScaleType(ImageView.ScaleType.FIT_XY);

				// arg2 is the image's index in the current download, so index 0 marks a new load
				// and the old pages are dropped before the first new one is added.
				if (msg.arg2 == 0) {
					headNewsDatas.get().clear();
				}
				headNewsDatas.get().add(ig);
				// Example with five indicator buttons and three pages: buttons 0 to 2 are shown,
				// and the loop runs from 4 down to 3 hiding the rest. The group hidden by
				// refleshData is made visible again here.
				if (headNewsDatas.get().size() < headNavigation.get().getChildCount()) {
					// 页面数少于指示按钮数时，只显示与页面数相同的指示按钮
					headNavigation.get().setVisibility(View.VISIBLE);
					for (int i = 0; i < headNewsDatas.get().size(); i++) {
						headNavigation.get().getChildAt(i).setVisibility(View.VISIBLE);
					}
					for (int i = headNavigation.get().getChildCount() - 1; i > headNewsDatas.get().size() - 1; i--) {
						headNavigation.get().getChildAt(i).setVisibility(View.GONE);
					}
				}
				pager.get().getAdapter().notifyDataSetChanged();
				// arg1 is the total image count, so with arg1 = 3 the message with arg2 = 2 is the
				// last one and starts auto-play.
				if (msg.arg2 == msg.arg1 - 1) {
					sendEmptyMessage(START_AUTO);
				}
				break;

			case START_AUTO:
				// Auto-play starts with a 4000 ms delay before the first page change.
				sendEmptyMessageDelayed(CHANGE_PAGE, 4000);
				break;
			case CHANGE_PAGE:// 改变Viewpager的当前页，实现自动播放
				ViewPager v = pager.get();
				// The count check avoids a modulo by zero when no pages exist. With 3 pages, page
				// 2 wraps to page 0.
				if (v.getAdapter().getCount() > 0)
					v.setCurrentItem((v.getCurrentItem() + 1) % v.getAdapter().getCount());
				break;
			default:
				break;
			}
		}
	}

	private ViewPager headNews;
	private ArrayList<ImageView> headNewsDatas = new ArrayList<ImageView>();
	private RadioGroup headNavigation;
	private GridView content;

	private ArrayList<GridBeans> contentDatas = new ArrayList<GridBeans>();

	/**
	 * Created in onCreateView; both the download task and the page listener post to it, and
	 * onDestroy sets it to null.
	 */
	Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		headNews = (ViewPager) view.findViewById(R.id.home_vp_news);
		headNavigation = (RadioGroup) view.findViewById(R.id.home_rg_navigation);
		content = (GridView) view.findViewById(R.id.home_gd_contents);
		headNews.setAdapter(new HeadNewsAdapter(headNewsDatas));
		content.setAdapter(new HomeContentAdapter(getActivity(), contentDatas));
		// Must exist before refleshData below, because the banner task posts its messages to this
		// handler.
		handler = new UpdatePager(headNews, headNewsDatas, headNavigation);
		// 设置标题和中间内容的监听器
		headNews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) headNavigation.getChildAt(arg0)).setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case ViewPager.SCROLL_STATE_IDLE:
					// Once a scroll comes to rest, the next automatic change is scheduled. A drag
					// removes any pending change so it does not jump during a swipe, and the
					// following idle state re-arms it.
					handler.sendEmptyMessageDelayed(CHANGE_PAGE, 4000);
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					handler.removeMessages(CHANGE_PAGE);
					break;
				case ViewPager.SCROLL_STATE_SETTLING:

					break;
				default:
					break;
				}

			}
		});
		// 设置gridview的内容
		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment fragment = new HomeNewsListFragment();
				Bundle data = new Bundle();
				String strTitle = contentDatas.get(position).getTitle();
				data.putString("head title", strTitle);
				data.putString("container layout", R.id.home_container + "");
				data.putString("navigation visible", View.VISIBLE + "");
				// Position plus one gives categories "1" to "9" in the order the grid was filled.
				data.putString("news category", (position + 1) + "");
				fragment.setArguments(data);
				((HomeActivity) getActivity()).addFragment(fragment, R.id.home_container, "Home_Fragment_news");
			}
		});
		((RadioButton) headNavigation.getChildAt(0)).setChecked(true);
		refleshData();// 加载或者刷新内容
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removing every pending message stops scheduled page changes. The null value is what the
		// download task's error path checks before posting.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	public void refleshData() {
		new ContentDataTask().execute();
		// The indicator stays hidden until UpdatePager receives images for the new load.
		headNavigation.setVisibility(View.INVISIBLE);
		new HeadImageDataTask().execute();
	}

	@Override
	public void settingActivity(HomeActivity activity) {
		activity.setHeadTitle("股讯通");
		activity.setHeadFunctionButtonOnClick(null);
		activity.setNavigationVisible(View.VISIBLE);
	}

	private class HeadImageDataTask extends AsyncTask<String, Integer, Bitmap[]> {
		@Override
		protected Bitmap[] doInBackground(String... params) {
			// Stays null if the request fails before the array is created, and is returned either
			// way.
			Bitmap[] bitmaps = null;
			try {
				// The JSON response is parsed into AdImages; each entry is a path appended to
				// Constants.IMAGE_URL.
				AdImages adImages = HttpUtils.getJsonObject(Constants.BASE_URL + "/jh_money/adimage", AdImages.class);
				ArrayList<String> images = adImages.getImages();
				bitmaps = new Bitmap[images.size()];
				for (int i = 0; i < images.size(); i++) {
					String url = Constants.IMAGE_URL + images.get(i);
					bitmaps[i] = HttpUtils.getBitmap(url);
					// One message per bitmap, carrying the total (arg1) and the index (arg2) so
					// the handler can detect the first and last image.
					Message msg = handler.obtainMessage();
					msg.obj = bitmaps[i];
					msg.arg1 = images.size();
					msg.arg2 = i;
					msg.what = UPDATE_HEAD;
					handler.sendMessage(msg);
				}

				return bitmaps;
			} catch (Exception e) {
				e.printStackTrace();
				// If pages from an earlier load are still shown, auto-play is restarted despite
				// the network error.
				if (headNewsDatas.size() > 0)// 如果已经有了装载的数据，那么网络出现问题以后依然继续自动播放。
					if (handler != null)
						handler.sendEmptyMessage(START_AUTO);

			}
			return bitmaps;
		}
	}
}
