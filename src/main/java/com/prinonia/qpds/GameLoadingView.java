/*
 * A full-screen loading view: a stretched background image with one centred status line that the
 * progress callbacks rewrite as a whole-number percentage.
 */
package com.prinonia.qpds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameLoadingView extends RelativeLayout {
	private TextView tv;
	private ProgressBar bar;
	public GameLoadingView(Context context) {
		this(context, null);
	}

	// the welcome layout inflates it
	public GameLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(R.drawable.androidloadbg);
		addView(iv);
		tv = new TextView(context);
		// A row 100 pixels tall, pushed down by a 1000-pixel top margin, in raw pixels rather than
		// density-scaled units.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 100);
		lp.setMargins(0, 1000, 0, 0);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		addView(tv);
		tv.setText("资源检测中,请稍后");
	}
	
	public void onProgress(float progress){
		// The cast truncates, so 42.9 shows as 42%.
		tv.setText("资源更新中"+(int)progress+"%");
	}

	public void onGameZipUpdateProgress(float progress) {
		tv.setText("资源更新中"+(int)progress+"%");
	}

	public void onGameZipUpdateError()
	{
		System.out.println("onGameZipUpdateError");
	}

	public void onGameZipUpdateSuccess()
	{
		System.out.println("onGameZipUpdateSuccess");
	}
}
