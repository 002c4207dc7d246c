/*
 * Collects feedback text and sends it as a multipart POST to Constants.FEEDBACK_URL, with an image
 * file when one is set. Both the add-picture text and the send button route to this fragment's
 * onClick. Add-picture opens the gallery picker, while the image file itself comes from
 * HomeActivity.selectedBitmapToFeedBack, which this fragment reads and clears. Sending disables
 * the button, URL-encodes the text and posts it on an AsyncTask. The button is enabled again once
 * a response or failure comes back.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatra.stock.Constants;
import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.fragment.BaseFragment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

	private EditText feedback;
	private TextView tvAddPic;
	private Button send;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_feedback, container, false);

		feedback = (EditText) layout.findViewById(R.id.feedback_et_input);
		tvAddPic = (TextView) layout.findViewById(R.id.feedback_tv_addpic);
		send = (Button) layout.findViewById(R.id.feedback_bt_sendfeedback);
		send.setOnClickListener(this);
		tvAddPic.setOnClickListener(this);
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
		// The title comes from the "head title" argument, so the fragment must be created with an
		// arguments bundle; otherwise getArguments() returns null and this throws.
		activity.setHeadTitle(getArguments().getString(
				"head title"));
		activity.setHeadMyInfoButtonVisible(false);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.feedback_tv_addpic:
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The picked image comes back through the activity-result path under request code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.feedback_bt_sendfeedback:
			// Empty input shows a prompt and leaves the button usable. Any non-empty text, even
			// spaces only, is sent.
			if (feedback.getText().length() > 0) {
				// Disabling first blocks double submits while the request is in flight.
				send.setEnabled(false);
				String content = feedback.getText().toString();
				try {
					// The server receives percent-encoded UTF-8 inside the multipart field, so "a
					// b" arrives as "a+b". If encoding throws, the raw text is sent.
					content = URLEncoder.encode(content, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				feedback(content);
			} else {
				Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
				send.setEnabled(true);
			}

			break;

		default:
			break;
		}
	}

	private void feedback(final String content) {
		// The activity is captured on the UI thread, because the background thread needs it and
		// getActivity() may return null once the fragment is detached.
		final HomeActivity activity = (HomeActivity) getActivity();
		new AsyncTask<String, String, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(String... params) {
				HttpResponse response = null;
				MultipartEntity mpEntity = new MultipartEntity();
				StringBody par = null;
				try {
					par = new StringBody(content, Charset
							.forName(HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mpEntity.addPart("content", par);
				// The image part is added only when a file is set. Clearing the field right after
				// means the same image is not attached to the next feedback, even if this request
				// fails.
				if (activity.selectedBitmapToFeedBack != null) {
					FileBody file = new FileBody(
							activity.selectedBitmapToFeedBack);// 设备上的图片路径
					mpEntity.addPart("image", file);
					activity.selectedBitmapToFeedBack = null;
				}

				HttpPost post = new HttpPost(
						Constants.FEEDBACK_URL);
				post.setEntity(mpEntity);
				DefaultHttpClient dhc = new DefaultHttpClient();

				try {
					// Any protocol or I/O error leaves response null, and onPostExecute reports
					// that as a network error.
					response = dhc.execute(post);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Shutting down the client releases its connections once only the status line is
				// needed.
				dhc.getConnectionManager().shutdown();

				return response;

			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);
				// If the fragment is detached, its views and context are gone, so the result is
				// dropped.
				if (getActivity() == null) {
					return;
				}

				if (result == null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
							.show();
					send.setEnabled(true);
				} else {
					// Only status 200 clears the input and confirms. Any other status keeps the
					// text and shows no message.
					if (result.getStatusLine().getStatusCode() == 200) {
						feedback.setText("");
						Toast.makeText(getActivity(), "成功反馈",
								Toast.LENGTH_SHORT).show();
					}
					send.setEnabled(true);
				}
			}

		}.execute();
	}
}
