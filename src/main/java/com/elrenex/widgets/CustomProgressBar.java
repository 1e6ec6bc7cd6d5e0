/*
 * Wraps a spinner and a message TextView, inflated from one layout into this FrameLayout, so
 * callers can show or hide the spinner and show a message independently of each other.
 */
package com.elrenex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.utils.Utility;

/**
 * This custom view class is for ProgressBar. This will be useful when progress
 * bar is to hide and display with different text too .
 */
public class CustomProgressBar extends FrameLayout {

	private ProgressBar progressBar;
	private TextView textView;

	public CustomProgressBar(Context context) {
		super(context);
		initView();
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater inflate = LayoutInflater.from(getContext());
		// Attached to this container, so the lookups below find the inflated children; every
		// constructor runs this, so both fields are set before any public method is called.
		View view = inflate.inflate(R.layout.custom_progress_bar, this, true);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		textView = (TextView) view.findViewById(R.id.errorTextView);

	}

	public void showProgress(){
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgress(){
		progressBar.setVisibility(View.GONE);
	}

	public void setTextViewText(String text){
		// Text judged empty by Utility.isEmpty is ignored, leaving the previous message and its
		// visibility unchanged; otherwise the message view is made visible, and nothing in this
		// class hides it again.
		if (Utility.isEmpty(text))
			return;

		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
	}
}
