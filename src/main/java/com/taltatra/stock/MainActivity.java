/*
 * Splash screen: after a one-second background wait it reveals and animates the title and eight
 * subheads, then three seconds later opens HomeActivity and finishes. The static isStarted flag
 * makes any later creation in the same process finish itself and bring an existing HomeActivity to
 * the front instead.
 */
package com.taltatra.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatra.stock.utils.AnimationUtils;

public class MainActivity extends Activity {
	/**
	 * Process-wide flag, set on the first creation and never reset here, so it lasts until the
	 * process ends.
	 */
	public static boolean isStarted = false;
	private LinearLayout title;
	private LinearLayout subhead;
	private TextView[] subheads = new TextView[8];

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isStarted){
			isStarted = true;
		}else{
			finish();
			Intent intent = new Intent(MainActivity.this,HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		setContentView(R.layout.activity_welcome);
		title = (LinearLayout) findViewById(R.id.main_ll_title);
		subhead = (LinearLayout) findViewById(R.id.main_ll_subhead);
		// The eight ids fill subheads in order, and that order fixes the staggered animation
		// sequence.
		int index = 0;
		subheads[index++] = (TextView) findViewById(R.id.main_tv_subhead_1);
		subheads[index++] = (TextView) findViewById(R.id.main_tv_subhead_2);
		subheads[index++] = (TextView) findViewById(R.id.main_tv_subhead_3);
		subheads[index++] = (TextView) findViewById(R.id.main_tv_subhead_4);
		subheads[index++] = (TextView) findViewById(R.id.main_tv_subhead_5);
		subheads[index++] = (TextView) findViewById(R.id.main_tv_subhead_6);
		subheads[index++] = (TextView) findViewById(R.id.main_tv_subhead_7);
		subheads[index++] = (TextView) findViewById(R.id.main_tv_subhead_8);
		
		// Hidden until the delayed reveal in onResume, so the entrance animations start from
		// nothing.
		title.setVisibility(TextView.INVISIBLE);
		subhead.setVisibility(TextView.INVISIBLE);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// Each resume starts a fresh delay, so the reveal sequence runs again after returning to
		// this screen.
		new AsyncTask<String, String, String>() {

			protected String doInBackground(String... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				title.setVisibility(TextView.VISIBLE);
				subhead.setVisibility(TextView.VISIBLE);
				startTitleAnimation();
				startSubheadAnimation();
				new Thread() {
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Skips navigation if the activity was finished during the three-second
						// wait, e.g. by Back.
						if (isFinishing()) {
							return;
						}
						Intent intent = new Intent(MainActivity.this,
								HomeActivity.class);
						startActivity(intent);
						MainActivity.this.finish();
					};
				}.start();
			}
		}.execute();
	}

	private void startTitleAnimation() {
		AnimationUtils.showAnimation(this, title, R.anim.in, 500);
	}

	private void startSubheadAnimation() {
		for (int i = 0; i < subheads.length; i++) {
			// The delay grows by 200 ms per subhead: 0 for the first, 200 for the second, up to
			// 1400 for the eighth.
			AnimationUtils.showAnimation(this, subheads[i], R.anim.in, 200 * i);
		}
	}
}
