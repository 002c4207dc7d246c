/*
 * Lets a logged-in user change their password. onCreateView wires the change button to onClick,
 * which checks that the new and confirmation fields match and builds a GET URL with the user id
 * and the URL-encoded old and new passwords. It then runs ChangePasswrod off the UI thread. That
 * task fetches a Result, maps its code to a toast on the UI thread and re-enables the button,
 * which stays disabled while a request is in flight.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.bean.Result;
import com.taltatra.stock.fragment.BaseFragment;
import com.taltatra.stock.utils.HttpUtils;

public class PasswordFragment extends BaseFragment implements View.OnClickListener {
	private Button changePassword;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText ensureNewPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_password, container,
				false);
		changePassword = (Button) layout.findViewById(R.id.passwrod_bt_change);
		oldPassword = (EditText) layout.findViewById(R.id.passwrod_et_old);
		newPassword = (EditText) layout.findViewById(R.id.passwrod_et_new);
		ensureNewPassword = (EditText) layout
				.findViewById(R.id.passwrod_et_ensure);
		changePassword.setOnClickListener(this);
		return layout;
	}

	@Override
	public void refleshData() {

	}

	@Override
	public void settingActivity(HomeActivity activity) {
		// The title comes from the fragment arguments, so the fragment must be created with a
		// Bundle holding "head title".
		activity.setHeadTitle(getArguments().getString("head title"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passwrod_bt_change:
			// AppLogin.isLogin is a static flag. When it is false no request is built and the
			// button is left as it was.
			if (AppLogin.isLogin) {
				// Disabling at once blocks repeat taps from starting a second request.
				changePassword.setEnabled(false);
				String old = oldPassword.getText().toString();
				String newP = newPassword.getText().toString();
				String ensureP = ensureNewPassword.getText().toString();
				// Only the new and confirmation fields are compared here. The old password is
				// checked by the server, which answers 500 on a mismatch.
				if (newP.equals(ensureP)) {
					// Uri.encode escapes characters such as & and = so a password cannot split the
					// query. The user id is appended as it stands.
					String url = Constants.CHANGE_PASSWROD_URL + "?userid=" + AppLogin.id
							+ "&oldpsd=" + Uri.encode(old) + "&newpsd=" + Uri.encode(ensureP);
					changePassword.setEnabled(false);
					new ChangePasswrod().execute(url);
				} else {
					Toast.makeText(getActivity(), "新密码与确认密码不一致，请检查！",
							Toast.LENGTH_SHORT).show();
					// No request was sent, so the button is enabled again straight away.
					changePassword.setEnabled(true);
				}

			} else {
				Toast.makeText(getActivity(), "你已经退出登录，请重新登录！", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}
	}

	private class ChangePasswrod extends AsyncTask<String, Integer, Result> {

		@Override
		protected Result doInBackground(String... params) {
			// Runs on a worker thread. A null return reaches onPostExecute and is shown as a
			// network error.
			return HttpUtils.getJsonObject(params[0], Result.class);
		}

		@Override
		protected void onPostExecute(Result result) {
			// The fragment may have been detached while the request ran. With no activity there is
			// no context for a toast, so the result is dropped.
			if (getActivity() == null) {
				return;
			}
			String showInfo = null;
			if (result != null) {
				// 200 means success, 500 a wrong password or other failure, 501 a new password
				// that is too short, and 502 an unknown user. Any other code leaves showInfo null.
				switch (result.getCode()) {
				case 200:
					showInfo = "修改成功";
					break;
				case 500:
					showInfo = "密码错误 （或其它原因）修改失败";
					break;
				case 501:
					showInfo = "新密码长度不够 !";
					break;
				case 502:
					showInfo = "用户不存在";
					break;

				default:
					break;
				}
			} else {
				showInfo = "网络异常！";
			}
			changePassword.setEnabled(true);
			Toast.makeText(getActivity(), showInfo, Toast.LENGTH_SHORT).show();
		}

	}

}
