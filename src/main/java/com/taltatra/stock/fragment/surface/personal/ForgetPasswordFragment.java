/*
 * Resets a password in two steps that share mobileCode. The get-code button makes a random
 * six-digit code and texts it to the number typed in the username field, using a GET to
 * Constants.SMS_URL. On success it starts a 60-second countdown through the handler. The submit
 * button checks that both passwords match, that a code exists and that the typed code equals it.
 * Only then does it send username, codes and new password, encrypted with EncryptUtils, to the
 * resetpassword endpoint. Network calls run on AsyncTasks, and their results touch the UI only
 * while the fragment is attached.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.bean.RegisterBean;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.utils.EncryptUtils;
import com.taltatra.stock.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class ForgetPasswordFragment extends BaseFragment {
	private EditText userName;
	private EditText password;
	private EditText password2;
	private Button register;
	private Button btGgetCode;
	private EditText etInputCode;
	/**
	 * -1 means no code has been made yet. Made codes are always from 100000 to 999999, so they
	 * never equal it.
	 */
	private int mobileCode = -1;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping pending countdown messages stops handleMessage from touching the button after
		// the view is gone.
		handler.removeMessages(1);
		handler = null;
	}

	// Counts the "get code" button down once per second, then re-enables it
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Example: a first message with arg1 60 shows "60s", then reposts 59 a second
				// later, and so on. At 0 the label is restored and the button enabled, about 60
				// seconds later.
				if (msg.arg1 == 0) {
					btGgetCode.setText("获取验证码");
					btGgetCode.setEnabled(true);
					return;
				}
				btGgetCode.setText(msg.arg1 + "s");
				Message m = Message.obtain();
				m.what = msg.what;
				m.arg1 = msg.arg1 - 1;
				sendMessageDelayed(m, 1000);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_forget, container,
				false);

		register = (Button) layout.findViewById(R.id.register_bt_reg_forget);
		userName = (EditText) layout.findViewById(R.id.register_username);
		password = (EditText) layout.findViewById(R.id.register_password);
		password2 = (EditText) layout.findViewById(R.id.register_password2);
		btGgetCode = (Button) layout.findViewById(R.id.register_bt_getcode);
		etInputCode = (EditText) layout.findViewById(R.id.register_et_code);

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so one tap sends at most one request. Each failed check enables
				// it again.
				register.setEnabled(false);
				final String code = etInputCode.getText().toString();
				if (!password.getText().toString()
						.equals(password2.getText().toString())) {
					Toast.makeText(getActivity(), "密码不一致", Toast.LENGTH_SHORT)
							.show();
					register.setEnabled(true);
				} else if (mobileCode == -1) {
					Toast.makeText(getActivity(), "请先获取验证码",
							Toast.LENGTH_SHORT).show();
					register.setEnabled(true);
				} else if (!code.equals(mobileCode + "")) {
					Toast.makeText(getActivity(), "验证码不正确",
							Toast.LENGTH_SHORT).show();
					register.setEnabled(true);
				} else {
					new AsyncTask<String, Integer, RegisterBean>() {

						@Override
						protected RegisterBean doInBackground(String... params) {
							final String resetUrl = Constants.BASE_URL + "/jh_money/resetpassword?content=";
							String content = "";
							try {
								// The plaintext is four fields joined by single spaces: username,
								// made code, typed code, new password. It is encrypted with DESede
								// and then URL-encoded. If encoding throws, content stays empty
								// and the request goes out with an empty content value.
								content = URLEncoder.encode(EncryptUtils.encrypt(
										userName.getText() + " " + mobileCode + " " + code + " "
												+ password.getText(),"YOUR_DESEDE_KEY","DESede"),"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							return HttpUtils.getJsonObject(resetUrl + content,
									RegisterBean.class);
						}

						protected void onPostExecute(RegisterBean result) {
							if (getActivity() == null) {
								return;
							}

							String showInfo = "  ";
							if (result != null) {
								// Codes 200, 500 and 501 map to messages. Any other code toasts
								// the blank default "  ".
								switch (result.getCode()) {
								case 200:
									showInfo = "成功修改";
									break;
								case 500:
									showInfo = "修改失败";
									break;
								case 501:
									showInfo = "其他错误";
									break;
								}
								Toast.makeText(getActivity(), showInfo,
										Toast.LENGTH_SHORT).show();
								// On success it returns to the previous screen, unless the
								// fragment is already being removed.
								if (result.getCode() == 200) {
									if (!isRemoving()) {
										register.setEnabled(true);
										getActivity().onBackPressed();
									}
								} 
							} else {
								Toast.makeText(getActivity(),"重置密码时服务器出现异常",
										Toast.LENGTH_SHORT).show();
							}
							// The button is enabled again in every attached case, including server
							// errors and a null result.
							register.setEnabled(true);

						};
					}.execute();
				}
			}
		});

		btGgetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click makes a new code and overwrites the last, so only the most recent SMS
				// code is accepted.
				btGgetCode.setEnabled(false);
				// six-digit code between 100000 and 999999
				mobileCode = new SecureRandom().nextInt(900000) + 100000;

				String user = "";
				String psw = "";
				String phone = "";
				String content = "";

				try {
					// The SMS text contains the code, and every query value is UTF-8 URL-encoded.
					// The phone number is whatever was typed in the username field.
					content = URLEncoder.encode("您的验证码是："
							+ mobileCode
							+ "。请不要把验证码泄露给其他人。", "utf-8");
					phone = URLEncoder.encode(userName.getText().toString(),
							"utf-8");
					user = URLEncoder.encode("YOUR_SMS_ACCOUNT", "utf-8");
					psw = URLEncoder.encode("YOUR_SMS_PASSWORD", "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The query carries method=Submit, account, password, mobile and content to the
				// SMS service.
				String smsUrl = Constants.SMS_URL + "?method=Submit&account="
						+ user
						+ "&password="
						+ psw
						+ "&mobile="
						+ phone
						+ "&content=" + content;
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {
						return HttpUtils.getString(params[0]);
					}

					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (getActivity() == null) {
							return;
						}
						if (result != null) {
							Log.e("", result);
							// Success is detected only by the substring "<code>2</code>" in the
							// reply. Any other reply, or null, enables the button again without a
							// countdown.
							if (result.contains("<code>2</code>")) {
								Toast.makeText(getActivity(), "已发发送，请查收",
										Toast.LENGTH_SHORT).show();
								Message msg = Message.obtain();
								msg.what = 1;
								msg.arg1 = 60;
								// Starts the countdown at 60, so the button stays disabled until
								// the handler counts down to 0.
								handler.sendMessage(msg);
							} else {
								Toast.makeText(getActivity(), "者服务器错误，请重试！",
										Toast.LENGTH_SHORT).show();
								btGgetCode.setEnabled(true);
							}
						} else {
							Toast.makeText(getActivity(), "者服务器错误，请重试！",
									Toast.LENGTH_SHORT).show();
							btGgetCode.setEnabled(true);
						}
					}

				}.execute(smsUrl);
			}
		});

		return layout;
	}

	@Override
	public void refleshData() {

	}

	@Override
	public void settingActivity(final HomeActivity activity) {
		activity.setHeadFunctionButtonOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		// The title comes from the "head title" argument, which must be present in the fragment's
		// arguments.
		activity.setHeadTitle(getArguments().getString(
				"head title"));
		activity.setHeadMyInfoButtonVisible(false);
		// The header is restyled with a white background, a left-arrow function icon and a white
		// title.
		activity.setHeadBackground(Color.WHITE);
		activity.setHeadFunctionButtonPic(getActivity()
				.getResources().getDrawable(R.drawable.left_arrow));
		activity.setHeadTitleColor(Color.WHITE);
	}

}
