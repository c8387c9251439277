package com.syrafen.android.xinqinhao.util;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * 判断文本框是否为空
 *
 */
public class CheckTextEmptyUtil {

	/**
	 * 判断是否为空
	 * @param str 要判断的字符串
	 * @param showEmptyMessage 为空时的提示信息
	 * @return 为空返回true,不为空返回false
	 */
	public static boolean checkStringIsEmpty(String str, String showEmptyMessage){
		boolean result = false;
		// TextUtils.isEmpty treats null and "" as empty; whitespace-only text counts as filled.
		if(TextUtils.isEmpty(str)){
			ToastUtil.showToastBottom(String.valueOf(showEmptyMessage), Toast.LENGTH_SHORT);
			result = true;
		}
		return result;
	}
}
