/*
 * Main screen: a three-page ViewPager (home, vote, choiceness) kept in step with a bottom
 * RadioGroup, under a shared header that fragments reconfigure through the public setters.
 * Fragments pushed over a tab or over the whole screen are recorded per container by addFragment
 * and markAddedFragment. onBackPressed pops them last-in-first-out, calls onRecoverDisplay on
 * whatever becomes visible, and finishes the activity when the current tab has nothing pushed.
 * Switching tabs discards that tab's pushed stack. A Handler loop started in onCreate rechecks
 * AppLogin.endTime every 3 seconds and downgrades the VIP state once it is missing or past;
 * onDestroy stops it.
 */
package com.taltatra.stock;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taltatra.stock.adapter.HomePagerAdapter;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.fragment.surface.ChoicenessFragment;
import com.taltatra.stock.fragment.surface.HomeFragment;
import com.taltatra.stock.fragment.surface.PersonalFragment;
import com.taltatra.stock.fragment.surface.VoteFragment;
import com.taltatra.stock.fragment.surface.personal.ServiceFragment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class HomeActivity extends FragmentActivity {
	/**
	 * Static handle set in onCreate so other classes can reach the running instance.
	 */
	static public HomeActivity self;
	/**
	 * Back stacks of fragments pushed into each container; the last element is the one on top. The
	 * main stack takes entries for both main_container and personal_fragment.
	 */
	private ArrayList<Fragment> homeAddedFragments = new ArrayList<Fragment>();
	private ArrayList<Fragment> voteAddedFragments = new ArrayList<Fragment>();
	private ArrayList<Fragment> choicenessAddedFragments = new ArrayList<Fragment>();
	private ArrayList<Fragment> mainAddedFragments = new ArrayList<Fragment>();
	
	/**
	 * Filled by onActivityResult with a File built from column 1 of the returned content row.
	 */
	public File selectedBitmapToFeedBack;
	private FrameLayout headContainer;
	private TextView headTitle;
	private ViewPager content;
	private ImageButton headFunctionButton;
	private ImageButton headMyInfoButton;
	private RadioGroup navigation;

	private ArrayList<Fragment> contentDatas = new ArrayList<Fragment>();
	private BaseFragment homeFragment;
	private BaseFragment voteFragment;
	private BaseFragment choicenessFragment;
	/**
	 * Mirrors the color last passed to setHeadBackground, because getHeadBackground reads this
	 * field rather than the view.
	 */
	private int headContainerBackgroud = Color.BLACK;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentDatas.clear();
		homeAddedFragments.clear();
		voteAddedFragments.clear();
		choicenessAddedFragments.clear();
		mainAddedFragments.clear();
		homeFragment = null;
		voteFragment = null;
		choicenessFragment = null;
		// Message 1 makes the handler drop the pending message 0, which ends the expiry-check
		// loop.
		task.sendEmptyMessage(1);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeActivity.self = this;

		JPushInterface.init(this);
		JPushInterface.setDebugMode(BuildConfig.DEBUG);

		setContentView(R.layout.activity_home);
		headContainer = (FrameLayout) findViewById(R.id.home_head_containera);
		headTitle = (TextView) findViewById(R.id.home_head_title);
		headFunctionButton = (ImageButton) findViewById(R.id.home_head_function);
		headMyInfoButton = (ImageButton) findViewById(R.id.home_head_mine);
		content = (ViewPager) findViewById(R.id.home_viewPager);
		// add fragment to viewpager
		contentDatas.add(homeFragment = new HomeFragment());
		contentDatas.add(voteFragment = new VoteFragment());
		contentDatas.add(choicenessFragment = new ChoicenessFragment());
		HomePagerAdapter contentAdapter = new HomePagerAdapter(getSupportFragmentManager(), contentDatas);
		// With three pages, a limit of three keeps every page alive, so switching tabs never
		// recreates them.
		content.setOffscreenPageLimit(contentDatas.size());
		content.setAdapter(contentAdapter);

		navigation = (RadioGroup) findViewById(R.id.home_navigation);
		// set listener
		content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// Swiping runs the same radio check and page setup as a tab tap.
				pageChangeAction(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			public void onPageScrollStateChanged(int arg0) {}
		});
		navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Moving the pager fires onPageSelected, which in turn calls pageChangeAction for
				// the new page.
				switch (checkedId) {
				case R.id.home_home:
					content.setCurrentItem(0);
					break;
				case R.id.home_vote:
					content.setCurrentItem(1);
					break;
				case R.id.home_choiceness:
					content.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});
		// Tapping the tab that is already checked causes no check change and no page change, so
		// these click listeners call pageChangeAction directly to clear that tab's pushed stack.
		for (int i = 0; i < navigation.getChildCount(); i++) {
			final int position = i;
			navigation.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (navigation.getCheckedRadioButtonId() == v.getId()) {
						pageChangeAction(position);
					}
				}
			});
		}
		headMyInfoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The personal page covers the whole screen. Its arguments give its title, ask for
				// the navigation bar to be hidden and name main_container as its container, and
				// addFragment records it in mainAddedFragments.
				Fragment fragment = new PersonalFragment();
				Bundle data = new Bundle();
				data.putString("head title", "个人中心");
				data.putString("navigation visible", String.valueOf(TextView.GONE));
				data.putString("container layout", String.valueOf(R.id.main_container));
				fragment.setArguments(data);
				addFragment(fragment, R.id.main_container, "Home_Fragment_personnal");
			}
		});

		((RadioButton) (navigation.getChildAt(0))).setChecked(true);
		// The pager already sits on page 0 and fires no selection event, so page 0 is set up
		// explicitly here.
		pageChangeAction(0);

        // Starts the VIP expiry loop half a second after creation; handleMessage reschedules
        // itself from then on.
        task.sendEmptyMessageDelayed(0, 500);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * Kept only so getHeadFunctionButtonOnClick can hand back whatever was last set.
	 */
	private View.OnClickListener listener;

	/**
	 * A null listener disables and hides the button; INVISIBLE keeps its space in the header
	 * layout.
	 */
	public void setHeadFunctionButtonOnClick(View.OnClickListener listener) {
		this.listener = listener;
		if (listener != null) {
			headFunctionButton.setClickable(true);
			headFunctionButton.setVisibility(TextView.VISIBLE);
			headFunctionButton.setOnClickListener(listener);
		} else {
			headFunctionButton.setClickable(false);
			headFunctionButton.setVisibility(TextView.INVISIBLE);
			headFunctionButton.setOnClickListener(null);
		}
	}

	public View.OnClickListener getHeadFunctionButtonOnClick() {
		return listener;
	}

	public void setHeadTitle(String text) {
		headTitle.setText(text);
	}

	public String getHeadTitle() {
		return (String) headTitle.getText();
	}

	public void setHeadMyInfoButtonVisible(boolean visible) {
		if (visible) {
			headMyInfoButton.setEnabled(true);
			headMyInfoButton.setVisibility(TextView.VISIBLE);
		} else {
			headMyInfoButton.setEnabled(false);
			headMyInfoButton.setVisibility(TextView.INVISIBLE);
		}
	}

	public boolean getHeadMyInfoButtonVisible() {
		// Reports the enabled flag, which setHeadMyInfoButtonVisible always changes together with
		// visibility.
		return headMyInfoButton.isEnabled();
	}

	public void setHeadBackground(int color) {
		this.headContainerBackgroud = color;
		headContainer.setBackgroundColor(color);
	}

	public int getHeadBackground() {
		return headContainerBackgroud;
	}

	public int getHeadTitleColor() {
		return headTitle.getCurrentTextColor();
	}

	public void setHeadTitleColor(int color) {
		headTitle.setTextColor(color);
	}

	public void setHeadFunctionButtonPic(Drawable drawable) {
		headFunctionButton.setImageDrawable(drawable);
	}

	public Drawable getHeadFunctionButtonPic() {
		return headFunctionButton.getDrawable();
	}

	public void setPersonInfoPic(Drawable drawable) {
		headMyInfoButton.setImageDrawable(drawable);
	}

	public void setNavigationVisible(int visible) {
		navigation.setVisibility(visible);
	}

	public int getNavigationVisible() {
		return navigation.getVisibility();
	}

	public void addHeadChildView(View view) {
		headContainer.addView(view);
	}

	public void removeHeadChildView(View view) {
		headContainer.removeView(view);
	}

	/**
	 * Pops in priority order: a full-screen fragment first, otherwise the checked tab's top
	 * fragment; if that tab has nothing pushed, the activity finishes. After each pop,
	 * onRecoverDisplay runs on the fragment now showing, or on the pager page when the stack
	 * emptied. E.g. with main stack [A, B], one Back removes B and recovers A, and a second Back
	 * removes A and recovers the current tab's root page.
	 */
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The transaction is committed at the end on every path, including after finish() when
		// nothing was removed.
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);

		if (mainAddedFragments.size() > 0) {
			Fragment fragment = mainAddedFragments.remove(mainAddedFragments.size()- 1);
			ft.remove(fragment);

			if (mainAddedFragments.size() > 0) {
				((BaseFragment) mainAddedFragments.get(mainAddedFragments.size()- 1)).onRecoverDisplay();
			} else if (content.getCurrentItem() == 0) {
				// The full-screen stack is empty now, so the root page under the current pager
				// item is shown again.
				homeFragment.onRecoverDisplay();
			} else if (content.getCurrentItem() == 1) {
				voteFragment.onRecoverDisplay();
			} else if (content.getCurrentItem() == 2) {
				choicenessFragment.onRecoverDisplay();
			}
		} else {
			boolean onMainPager = false;

			// The tab stack is chosen by the checked radio button, which pageChangeAction keeps
			// equal to the pager's current item.
			if (((RadioButton) (navigation.getChildAt(0))).isChecked()) {
				if (homeAddedFragments.size() > 0) {
					Fragment fragment = homeAddedFragments.remove(homeAddedFragments.size()- 1);
					ft.remove(fragment);

					if (homeAddedFragments.size() > 0) {
						((BaseFragment) homeAddedFragments.get(homeAddedFragments.size()- 1)).onRecoverDisplay();
					} else {
						homeFragment.onRecoverDisplay();
					}
				} else {
					onMainPager = true;
				}
			} else if (((RadioButton) (navigation.getChildAt(1))).isChecked()) {
				if (voteAddedFragments.size() > 0) {
					Fragment fragment = voteAddedFragments.remove(voteAddedFragments.size()- 1);
					ft.remove(fragment);

					if (voteAddedFragments.size() > 0) {
						((BaseFragment) voteAddedFragments.get(voteAddedFragments.size()- 1)).onRecoverDisplay();
					} else {
						voteFragment.onRecoverDisplay();
					}
				} else {
					onMainPager = true;
				}
			} else if (((RadioButton) (navigation.getChildAt(2))).isChecked()) {
				if (choicenessAddedFragments.size() > 0) {
					Fragment fragment = choicenessAddedFragments.remove(choicenessAddedFragments.size()- 1);
					ft.remove(fragment);

					if (choicenessAddedFragments.size() > 0) {
						((BaseFragment) choicenessAddedFragments.get(choicenessAddedFragments.size()- 1)).onRecoverDisplay();
					} else {
						choicenessFragment.onRecoverDisplay();
					}
				} else {
					onMainPager = true;
				}
			}

			// Set only when the checked tab had no pushed fragment, so Back on a root page leaves
			// the activity.
			if (onMainPager) {
				finish();
			}
		}

		ft.commit();
	}

	/**
	 * Adds the fragment and records it in one step. A container id not listed in markAddedFragment
	 * is still added but never recorded, so Back will not pop it.
	 */
	public void addFragment(Fragment fargment, int containerId, String tagName) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);

		ft.add(containerId, fargment, tagName);
		markAddedFragment(containerId, fargment);
		ft.commit();
	}

	/**
	 * main_container and personal_fragment feed the same stack, so their fragments pop together in
	 * onBackPressed.
	 */
	public void markAddedFragment(int which, Fragment fragment) {
		switch (which) {
		case R.id.main_container:
			mainAddedFragments.add(fragment);
			break;
		case R.id.personal_fragment:
			mainAddedFragments.add(fragment);
			break;
		case R.id.home_container:
			homeAddedFragments.add(fragment);
			break;
		case R.id.vote_container:
			voteAddedFragments.add(fragment);
			break;
		case R.id.choiceness_container:
			choicenessAddedFragments.add(fragment);
			break;
		}
	}

	/**
	 * Returns the fragment just below the given one in its container's stack. It returns null when
	 * the fragment is at the bottom, is absent (indexOf gives -1), or the container id is not
	 * listed. E.g. with stack [A, B, C], C gives B and A gives null.
	 */
	public Fragment getParentFragment(int containerId, Fragment fragment) {
		Fragment fra = null;
		int index;

		switch (containerId) {
		case R.id.main_container:
		case R.id.personal_fragment:
			index = mainAddedFragments.indexOf(fragment);

			if (index > 0) {
				fra = mainAddedFragments.get(index - 1);
			}

			break;
		case R.id.home_container:
			index = homeAddedFragments.indexOf(fragment);

			if (index > 0) {
				fra = homeAddedFragments.get(index - 1);
			}

			break;
		case R.id.vote_container:
			index = voteAddedFragments.indexOf(fragment);

			if (index > 0) {
				fra = voteAddedFragments.get(index - 1);
			}

			break;
		case R.id.choiceness_container:
			index = choicenessAddedFragments.indexOf(fragment);

			if (index > 0) {
				fra = choicenessAddedFragments.get(index - 1);
			}

			break;
		}

		return fra;
	}

	/**
	 * Checks the matching radio button and removes every fragment pushed onto that tab, so its
	 * root page shows. It then hands this activity to the page through settingActivity so the page
	 * can set up the header. onRecoverDisplay runs only when something was actually removed.
	 */
	private void pageChangeAction(int position) {
		((RadioButton) navigation.getChildAt(position)).setChecked(true);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (position) {
		case 0:
			if (homeAddedFragments.size() > 0) {
				Iterator<Fragment> iterator = homeAddedFragments.iterator();
				while (iterator.hasNext()) {
					ft.remove(iterator.next());
					// Removing through the iterator empties the list while walking it without a
					// ConcurrentModificationException.
					iterator.remove();
				}
				((BaseFragment) contentDatas.get(0)).onRecoverDisplay();
			}
			((BaseFragment) contentDatas.get(0)).settingActivity(this);
			break;
		case 1:
			if (voteAddedFragments.size() > 0) {
				Iterator<Fragment> iterator = voteAddedFragments.iterator();
				while (iterator.hasNext()) {
					ft.remove(iterator.next());
					iterator.remove();
				}
				((BaseFragment) contentDatas.get(1)).onRecoverDisplay();
			}
			((BaseFragment) contentDatas.get(1)).settingActivity(this);
			break;
		case 2:
			if (choicenessAddedFragments.size() > 0) {
				Iterator<Fragment> iterator = choicenessAddedFragments.iterator();
				while (iterator.hasNext()) {
					ft.remove(iterator.next());
					iterator.remove();
				}
				((BaseFragment) contentDatas.get(2)).onRecoverDisplay();
			}
			((BaseFragment) contentDatas.get(2)).settingActivity(this);
			break;
		}
		ft.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result is handled; column 1 of the first row of the returned content
		// is taken as the file path.
		if(resultCode == RESULT_OK){
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			File f = new File(cursor.getString(1));
			cursor.close();
			selectedBitmapToFeedBack = f;
		}
	}
	
	/**
	 * Message 0 is the periodic check, and it reschedules itself every 3 seconds; message 1
	 * cancels any pending check and returns without rescheduling.
	 */
	private Handler task = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                //close thread
                removeMessages(0);
                return;
            }
            // An endTime that is null or contains no '-' counts as no VIP. vip is set to 0, and
            // the ServiceFragment found by its tag is told to refresh. The replacement text holds
            // no '-', so later ticks keep taking this branch.
            if(AppLogin.endTime==null || !AppLogin.endTime.contains("-")){
            	Log.e("", "已经过期了");
            	AppLogin.vip=0;
            	AppLogin.endTime="没有开通Vip";
            	Fragment f=getSupportFragmentManager().findFragmentByTag("PersonalFragment_ServiceFragment");
                if(f!=null){
                	ServiceFragment ff=(ServiceFragment)f;
                	ff.refleshData();
                }
            }else{
            	 String array[]=AppLogin.endTime.split(" ");
                 String dateArray[]=array[0].split("-");
                 String timeArray[]=array[1].split(":");
                 Calendar c1=Calendar.getInstance();
                 // If parsing fails, c1 keeps the instant it was created, and the comparison below
                 // runs against that.
                 SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE );
                 try {
					c1.setTime(sd.parse(AppLogin.endTime));
				} catch (ParseException e) {
					e.printStackTrace();
					Log.e("", "格式化出错");
				}
                 Calendar c2=Calendar.getInstance();
                 Log.e("", "比较中："+AppLogin.endTime+" | "+sd.format(c2.getTime())+" 结果："+c1.after(c2));
                // Calendar.compareTo gives -1 when c1 is earlier than now, i.e. the end time has
                // passed. The VIP state is then downgraded as in the branch above, but without
                // refreshing ServiceFragment.
                if(c1.compareTo(c2)==-1){
                	AppLogin.vip=0;
                	AppLogin.endTime="没有开通Vip";
                	Log.e("", "过期了");
                }
            }
            // Reached on every path except message 1, which keeps the check running for the life
            // of the activity.
            sendEmptyMessageDelayed(0, 3000);
        }
    };
}
