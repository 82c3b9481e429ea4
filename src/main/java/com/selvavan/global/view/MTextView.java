package com.selvavan.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView for mixed Chinese/Latin messages: setMText shows the text, broken by character. */
public class MTextView extends TextView {

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(CharSequence text) {
		setBreakStrategy(android.text.Layout.BREAK_STRATEGY_SIMPLE);
		setText(text);
	}
}
