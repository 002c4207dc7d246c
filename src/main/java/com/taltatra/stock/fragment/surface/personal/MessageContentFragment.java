/*
 * Displays one message's title, time and body, all read from the argument Bundle when the view is
 * created. It also sets the host activity's header title, navigation visibility and back action
 * from the same arguments. Callers must put all five keys in the Bundle before the fragment is
 * shown.
 */
package com.taltatra.stock.fragment.surface.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatra.stock.HomeActivity;
import com.taltatra.stock.R;
import com.taltatra.stock.fragment.BaseFragment;

public class MessageContentFragment extends BaseFragment {
	private TextView title;
	private TextView addTime;
	private TextView content;
	
	/**
	 * These are the argument keys under which callers supply the text for the three TextViews.
	 */
	public static final String PARAM_CONTENT_TITLE="Message_Content_Title";
	public static final String PARAM_CONTENT_ADDTIME="Message_Content_Addtime";
	public static final String PARAM_CONTENT_CONTENT="Message_Content_Content";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_message_content, container,false);
		
		title=(TextView) view.findViewById(R.id.message_content_tv_title);
		addTime=(TextView) view.findViewById(R.id.message_content_tv_time);
		content=(TextView) view.findViewById(R.id.message_content_tv_content);
		title.setText(getArguments().getString(PARAM_CONTENT_TITLE));
		addTime.setText(getArguments().getString(PARAM_CONTENT_ADDTIME));
		content.setText(getArguments().getString(PARAM_CONTENT_CONTENT));
		return view;
	}

	@Override
	public void settingActivity(final HomeActivity activity) {
		activity.setHeadFunctionButtonOnClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
				
			}
		});
		// There is no null check here, so "navigation visible" must hold a numeric string such as
		// "8" for View.GONE, or Integer.valueOf throws.
		activity.setNavigationVisible(Integer.valueOf(getArguments().getString("navigation visible")));
		activity.setHeadTitle(getArguments().getString("head title"));
	}

	@Override
	public void refleshData() {
	}
	
	

}
