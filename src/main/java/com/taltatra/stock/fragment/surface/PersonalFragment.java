/*
 * Personal-center screen whose rows all route through onClick. Most rows build a target fragment,
 * put its title and container id in a Bundle, and ask HomeActivity to add it. Rows that need a
 * session check AppLogin.isLogin first and show a toast when it is false. refleshData keeps the
 * header in step with the login state by adding or removing a "logged in" label, kept in the view
 * field, and swapping the activity's info picture. It runs when the view is created, when the
 * fragment is shown again, and after logout. The sign-in row records today in activity preferences
 * and asks the server to add 8 gold, and it forgets the record if the request returns null.
 */
package com.taltatra.stock.fragment.surface;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.fragment.surface.personal.AwardFragment;
import com.taltatra.stock.fragment.surface.personal.ComFragment;
import com.taltatra.stock.fragment.surface.personal.FavoriteFragment;
import com.taltatra.stock.fragment.surface.personal.FeedbackFragment;
import com.taltatra.stock.fragment.surface.personal.LoginFragment;
import com.taltatra.stock.fragment.surface.personal.PasswordFragment;
import com.taltatra.stock.fragment.surface.personal.ServiceFragment;
import com.taltatra.stock.utils.HttpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
	private View layout;
	private LinearLayout serviceLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout awardLayout;
	private LinearLayout favoriteLayout;
	private LinearLayout comLayout;
	private LinearLayout settingLayout;
	private LinearLayout signLayout;
	private ImageButton login;
	private TextView loginText;
	private Button logout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_personal, container, false);
		login = (ImageButton) layout.findViewById(R.id.personnal_ib_login);
		loginText = (TextView) layout
				.findViewById(R.id.personnal_tv_login_text);
		serviceLayout = (LinearLayout) layout
				.findViewById(R.id.personnal_layout_service);
		feedbackLayout = (LinearLayout) layout
				.findViewById(R.id.personnal_layout_feedback);
		awardLayout = (LinearLayout) layout
				.findViewById(R.id.personnal_layout_award);
		favoriteLayout = (LinearLayout) layout
				.findViewById(R.id.personnal_layout_favorite);
		comLayout = (LinearLayout) layout
				.findViewById(R.id.personnal_layout_com);
		settingLayout = (LinearLayout) layout
				.findViewById(R.id.personnal_layout_pas);
		signLayout = (LinearLayout) layout
				.findViewById(R.id.personnal_layout_sign);
		logout = (Button) layout.findViewById(R.id.setting_bt_logout);
		login.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		awardLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		logout.setOnClickListener(this);
		comLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		refleshData();
		return layout;
	}

	@Override
	public void refleshData() {
		// The header label is only created while the view field is null, so repeated refreshes do
		// not add a second label.
		if (AppLogin.isLogin) {
			login.setImageResource(R.drawable.se);

			loginText.setVisibility(View.GONE);
			if (view == null) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				lp.rightMargin = 10;
				TextView tv = new TextView(getActivity());
				tv.setLayoutParams(lp);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv.setText("已登录");
				// Gives the label a random id from 0 to 999998.
				tv.setId(new Random().nextInt(999999));
				((HomeActivity) getActivity()).setPersonInfoPic(getActivity().getResources().getDrawable(R.drawable.info2));
				view = tv;
				addHeadView(tv);
			}
		} else {
			// Removal only happens if a label was added earlier; the info picture is switched back
			// at the same time.
			if (view != null) {
				removeHeadView();
				view = null;
				((HomeActivity) getActivity()).setPersonInfoPic(getActivity().getResources().getDrawable(R.drawable.info));
			}
			login.setImageResource(R.drawable.personnal);
			loginText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRecoverDisplay() {
		Log.e("", "onRecoverDisplay");
		super.onRecoverDisplay();
		// Refreshing on return to this screen shows a login or logout that happened in another
		// fragment.
		refleshData();
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = null;
		Bundle data = new Bundle();
		String strTitle = null;
		String fragmentTag = null;
		// Default container. Award and favorite switch to R.id.personal_fragment; the other rows
		// keep this one.
		int targetAddedIntoLayout = R.id.main_container;
		switch (v.getId()) {
		case R.id.personnal_ib_login:
			if (AppLogin.isLogin) {
				Toast.makeText(getActivity(), "你已经登录了！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			fragment = new LoginFragment();
			fragmentTag = "PersonalFragment_LoginFragment";
			// Only login and VIP pass this key, asking for the navigation bar to be hidden
			// (View.GONE as text).
			data.putString("navigation visible", View.GONE + "");
			strTitle = "用户登录";
			break;
		case R.id.personnal_layout_pas:
			if (!AppLogin.isLogin) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			fragment = new PasswordFragment();
			strTitle = "修改密码";
			targetAddedIntoLayout = R.id.main_container;
			break;
		case R.id.personnal_layout_feedback:
			fragment = new FeedbackFragment();
			fragmentTag = "PersonalFragment_FedbackFragment";
			strTitle = "意见反馈";
			break;
		case R.id.personnal_layout_award:
			if (!AppLogin.isLogin) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			fragment = new AwardFragment();
			strTitle = "奖励";
			targetAddedIntoLayout = R.id.personal_fragment;
			break;
		case R.id.personnal_layout_favorite:
			if (!AppLogin.isLogin) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			fragment = new FavoriteFragment();
			strTitle = "收藏";
			targetAddedIntoLayout = R.id.personal_fragment;
			break;
		case R.id.personnal_layout_service:
			if (!AppLogin.isLogin) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			fragment = new ServiceFragment();
			fragmentTag = "PersonalFragment_ServiceFragment";
			data.putString("navigation visible", View.GONE + "");
			strTitle = "VIP";
			break;
		case R.id.personnal_layout_sign:
			if (!AppLogin.isLogin) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			final SharedPreferences sp = getActivity().getPreferences(
					Context.MODE_PRIVATE);
			// An empty default never equals the built date string, so a first sign-in always goes
			// ahead.
			String signtime = sp.getString("signed", "");
			Date date = Calendar.getInstance().getTime();
			// getYear counts from 1900 and getMonth from 0, so the text is not a readable date. It
			// only has to match between two taps on the same day.
			String time = date.getYear() + "-" + date.getMonth() + "-"
					+ date.getDate();
			if (signtime.equals(time)) {
				Toast.makeText(getActivity(), "今天已经签到过了", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The day is saved before the request, so a second tap while it is running is refused
			// as already signed.
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("signed", time);
			ed.commit();
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Runs off the UI thread and asks the server to add 8 gold for the current
					// user id.
					return HttpUtils
							.getString(Constants.BASE_URL + "/jh_money/addgold?gold=8&userid="
									+ AppLogin.id);
				}

				@Override
				protected void onPostExecute(String result) {
					// A null reply counts as failure: the saved day is removed so the user can
					// sign in again today.
					if (result == null) {
						sp.edit().remove("signed").commit();
						// The fragment may be detached by the time the reply arrives, so toasts
						// are only shown while an activity exists.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "签到失败，请重试！", Toast.LENGTH_SHORT).show();
						}
						return;
					}
					// Keeps the local balance in step with the gold=8 sent to the server; this
					// runs even if no activity is attached.
					AppLogin.money += 8;
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "签到成功！", Toast.LENGTH_SHORT)
							.show();
				}
			}.execute();
			return;
		case R.id.setting_bt_logout:
			if (!AppLogin.isLogin) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			// After the session is cleared, refleshData removes the header label and restores the
			// logged-out button.
			AppLogin.clearLogin();
			Toast.makeText(getActivity(), "已清除登录状态！", Toast.LENGTH_SHORT)
					.show();
			refleshData();
			return;
		case R.id.personnal_layout_com:
			fragment = new ComFragment();
			strTitle = "分享";
			targetAddedIntoLayout = R.id.main_container;
			break;
		}
		// Shared tail for every row that breaks out of the switch. The container id travels as
		// text, and fragmentTag stays null for rows that do not set one.
		data.putString("container layout", targetAddedIntoLayout + "");
		data.putString("head title", strTitle);
		fragment.setArguments(data);
		((HomeActivity) getActivity()).addFragment(fragment,
				targetAddedIntoLayout, fragmentTag);
	}

	@Override
	public void settingActivity(HomeActivity activity) {
		activity.setHeadTitle("个人中心");
		// Sets the title and hides the activity's my-info button while this screen is shown.
		activity.setHeadMyInfoButtonVisible(false);
	}
}
