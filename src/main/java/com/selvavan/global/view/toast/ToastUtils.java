/*
 * Holds one static Toast, and each makeText cancels the previous toast before building a new one.
 * With no style it uses the platform default; otherwise it builds a centred TextView on a rounded
 * GradientDrawable using ToastBlackStyle values.
 */
package com.selvavan.global.view.toast;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** Shows the app's toasts in the style given to initStyle; one toast at a time. */
public class ToastUtils {
	private static Application application;
	private static ToastBlackStyle style;
	private static Toast toast;

	public static void init(Application app) {
		application = app;
	}

	public static void initStyle(ToastBlackStyle toastStyle) {
		style = toastStyle;
	}

	public static void makeText(Context context, int resId, int duration) {
		makeText(context, context.getResources().getText(resId), duration);
	}

	public static void makeText(Context context, CharSequence text, int duration) {
		// Prefers the Application from init; without it, the caller's application context is used
		// instead of an Activity.
		Context ctx = application != null ? application : context.getApplicationContext();
		if (toast != null) {
			toast.cancel();
		}
		if (style == null) {
			toast = Toast.makeText(ctx, text, duration);
		} else {
			TextView view = new TextView(ctx);
			view.setText(text);
			view.setTextColor(style.getTextColor());
			// Given in pixels because ToastBlackStyle has already converted sp to pixels; passing
			// it as sp would scale it twice.
			view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
			view.setGravity(Gravity.CENTER);
			view.setPadding(style.getPaddingHorizontal(), style.getPaddingVertical(),
					style.getPaddingHorizontal(), style.getPaddingVertical());
			GradientDrawable background = new GradientDrawable();
			background.setColor(style.getBackgroundColor());
			background.setCornerRadius(style.getCornerRadius());
			view.setBackground(background);
			toast = new Toast(ctx);
			toast.setView(view);
			toast.setDuration(duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
