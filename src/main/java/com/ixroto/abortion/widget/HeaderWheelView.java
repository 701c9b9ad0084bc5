/*
 * Builds a vertical layout in code, with a padded header row above a MyWheelView. The header holds
 * a close ImageButton pinned to the right and centred vertically. Both constructors run the same
 * initView, and callers reach the button and the wheel through getters to attach their own
 * behaviour.
 */
package com.ixroto.abortion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixroto.abortion.R;

public class HeaderWheelView extends LinearLayout {
	private View view;
	private MyWheelView wheelView;
	private ImageButton close;

	public HeaderWheelView(Context context) {
		super(context);
		initView(context);
	}

	public HeaderWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
        // The 104 height here and the 24 right margin below are raw pixels. The header padding, by
        // contrast, is converted from dp, so at density 2.0 it becomes 20px vertically and 40px
        // horizontally.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 104);
        LinearLayout.LayoutParams parent_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout header = new RelativeLayout(context);
        header.setLayoutParams(parent_param);
        int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        header.setPadding(h, v, h, v);
		close = new ImageButton(context);
		// Clearing the background drops the default button frame, so only the icon shows.
		close.setBackgroundDrawable(null);
		close.setImageResource(R.drawable.s_gb);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.rightMargin = 24;
		close.setLayoutParams(param);
		header.addView(close);
		// Vertical orientation plus the add order puts the header above the wheel.
		setOrientation(VERTICAL);
		addView(header);
		wheelView = new MyWheelView(context);
		addView(wheelView);
	}

	public View getView() {
		return view;
	}

	public ImageButton getClose() {
		return close;
	}

	public MyWheelView getWheelView() {
		return wheelView;
	}
}
