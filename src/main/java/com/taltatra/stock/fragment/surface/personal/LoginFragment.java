/*
 * Shows the login form and, on submit, sends the phone number, password and device identifier to
 * the login endpoint on a background thread, then stores the returned account data in the static
 * AppLogin fields. The register and forgot-password controls open other fragments in the main
 * container, passing the header title, navigation visibility and container id through an argument
 * Bundle. settingActivity reads the same keys back when this fragment is hosted. onCreateView must
 * run before onClick, because the click handler and the task read the views it binds.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.bean.LoginBean;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.utils.HttpUtils;
import com.taltatra.stock.utils.SystemUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LoginFragment extends BaseFragment implements OnClickListener {
	private Button register;
	private Button login;
	private TextView forgetPas;
	private EditText userName;
	private EditText password;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_login,container,false);
		register=(Button) view.findViewById(R.id.personnal_bt_register);
		register.setOnClickListener(this);
		
		login=(Button) view.findViewById(R.id.personnal_bt_login);
		login.setOnClickListener(this);
		
		forgetPas=(TextView) view.findViewById(R.id.login_tv_forget);
		forgetPas.setOnClickListener(this);
		
		userName=(EditText) view.findViewById(R.id.login_username);
		password=(EditText) view.findViewById(R.id.login_password);
		return view;
	}
	
	@Override
	public void refleshData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.personnal_bt_register:
				Fragment registerFragment=new RegisterFragment();
				Bundle bundle=new Bundle();
				bundle.putString("head title", "用户注册");
				// Visibility travels as a string, so View.GONE (8) becomes "8", and
				// settingActivity turns it back into 8 with Integer.valueOf.
				bundle.putString("navigation visible", View.GONE + "");
				bundle.putInt("container layout", R.id.main_container);
				registerFragment.setArguments(bundle);
				((HomeActivity) getActivity()).addFragment(registerFragment, R.id.main_container,"register");
			break;
		case R.id.personnal_bt_login:
			// Disabled so a second tap cannot start another request while one is pending. Each
			// failure path re-enables it at the end of onPostExecute, while the success path
			// returns early because the screen is being left.
			login.setEnabled(false);
			new AsyncTask<String, Integer, LoginBean>(){

				@Override
				protected LoginBean doInBackground(final String... params) {
					TelephonyManager tm = (TelephonyManager) getActivity().getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
					String decId=tm.getDeviceId();// 获取设备的唯一标识
					// The phone and password are URL-encoded but the device id is appended as is.
					// A null result from HttpUtils is reported below as a network error.
					return HttpUtils.getJsonObject(
							Constants.login + "?" + "phone=" + Uri.encode(userName.getText().toString())
							+ "&password=" + Uri.encode(password.getText().toString())
							+ "&phonekey=" + decId,LoginBean.class);
				}
				
				protected void onPostExecute(LoginBean user) {
					// The result can arrive after the fragment has been detached, when
					// getActivity() returns null, so nothing is touched then.
					if(getActivity()==null){
						return;
					}
					if(user!=null){
						String showInfo="";
							if(user.getCode()==200){
								// Only code 200 counts as success, and the login state is kept in
								// static AppLogin fields for the rest of the app to read.
								AppLogin.isLogin=true;
								AppLogin.money=user.getMoney();
								AppLogin.phone=user.getPhone();
								AppLogin.vip=user.getVip();
								AppLogin.id=user.getId();
								AppLogin.user=userName.getText().toString();
								AppLogin.password=password.getText().toString();
								// The end time is parsed with the pattern "yyyy-MM-dd HH:mm:ss",
								// and the dash check skips values that carry no date part.
								if(user.getEndtime()!=null&&user.getEndtime().contains("-")){
									String[] array=user.getEndtime().split(" ");
									String[] date=array[0].split("-");
									String[] time=array[1].split(":");
									Calendar userTime=Calendar.getInstance();
									SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.CHINESE);
									try {
										userTime.setTime(sd.parse(user.getEndtime()));
									} catch (ParseException e) {
										e.printStackTrace();
										Log.e("","格式化出错");
									}
									Calendar currentTime=Calendar.getInstance();
									// An end time earlier than now clears the VIP level and
									// replaces the end time with a not-opened message, which
									// AppLogin.endTime then holds.
									if(userTime.compareTo(currentTime)==-1){
										AppLogin.vip=0;
										user.setEndtime("没有开通Vip");
									}
									
								}
								
								AppLogin.endTime=user.getEndtime();
								// Leaves the login screen by simulating Back, unless the fragment
								// is already being removed.
								if(!isRemoving()){
									getActivity().onBackPressed();
								}
								SystemUtils.hideInputMethod(getActivity());
								
							return;
						}else if(user.getCode()==401){
							showInfo="用户名长度不对，请输入手机号码！";
						}else if(user.getCode()==500){
							showInfo="密码错误！";
						}else if(user.getCode()==501){
							showInfo="不能绑定该设备";
						}
							Toast.makeText(getActivity(), showInfo, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					login.setEnabled(true);
				};
			}.execute();
			break;
		case R.id.login_tv_forget:
			Fragment forgetFragment=new ForgetPasswordFragment();
			Bundle bundles=new Bundle();
			bundles.putString("head title", "修改密码");
			bundles.putString("navigation visible", View.GONE + "");
			bundles.putInt("container layout", R.id.main_container);
			forgetFragment.setArguments(bundles);
			((HomeActivity) getActivity()).addFragment(forgetFragment, R.id.main_container,"register");
			break;
			default:
				break;
		}
	}
	@Override
	public void settingActivity(final HomeActivity activity) {
		activity.setHeadFunctionButtonOnClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
				
			}
		});
		// The argument may be absent, hence the null check before it is parsed back into a View
		// visibility constant.
		String navigationVisible=getArguments().getString("navigation visible");
		if(navigationVisible!=null)
			activity.setNavigationVisible(Integer.valueOf(navigationVisible));
		activity.setHeadTitle(getArguments().getString("head title"));
		activity.setHeadMyInfoButtonVisible(false);
		// Registered after the plain back listener above, and this one also hides the soft
		// keyboard before going back.
		activity.setHeadFunctionButtonOnClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemUtils.hideInputMethod(getActivity());
				getActivity().onBackPressed();
			}
		});
		
	}
	
	
	
	

}
