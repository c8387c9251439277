package com.syrafen.android.xinqinhao.util;

import android.view.Gravity;
import android.widget.Toast;

import com.syrafen.android.xinqinhao.app.MyApplication;

/**
 * Toast工具类
 *
 */
public class ToastUtil {
	public static void showToastTop(Object msg, int duration){
		// Any object is shown via String.valueOf; null displays as the text "null".
		String message = String.valueOf(msg);
		// Uses the application context, so callers need no Activity; makeText needs a Looper
		// thread.
		Toast toast = Toast.makeText(MyApplication.context, message, duration);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	public static void showToastMid(Object msg, int duration){
		String message = String.valueOf(msg);
		Toast toast = Toast.makeText(MyApplication.context, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	public static void showToastBottom(Object msg, int duration){
		String message = String.valueOf(msg);
		Toast toast = Toast.makeText(MyApplication.context, message, duration);
		toast.show();
	}
}
