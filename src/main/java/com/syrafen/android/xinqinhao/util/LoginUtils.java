package com.syrafen.android.xinqinhao.util;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.LoginBiz;

/**
 * 登录工具类
 */
public class LoginUtils {
	
	//重试登录次数
	public static int loginAgainTime = 0;

	/**
	 * 判断用户是否已登录
	 * @return
	 */
	public static boolean checkUserIsLogin() {
		boolean isLogin = false;
		// All four must hold; an empty token counts as logged out, and failure also shows a toast.
		if((MyApplication.isUserCountLogin && MyApplication.token != null && MyApplication.token.length() > 0 && MyApplication.user != null)){
			isLogin = true;
		}else{
			ToastUtil.showToastBottom("请先登录!", Toast.LENGTH_SHORT);
		}
		return isLogin;
	}
	
	public static boolean checkNeedLoginAgain(String responseString) {
		boolean isNeedLogin = false;
		try {
			// Any parse failure, missing body or non-numeric code is handled below and reports
			// false; only code 454 asks for relogin.
			JSONObject responseObj = JSON.parseObject(responseString);
			if(responseObj.containsKey("code")){
				String code = responseObj.getString("code");
				if(Integer.parseInt(code) == 454){
					isNeedLogin = true;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handlerException(e);
		}
		return isNeedLogin;
	}

	public static boolean loginAgain(final HttpRequestResponse httpRequestResponse){
		try {
			// Only this method increments the counter and a successful login resets it, so after
			// five re-logins without a success every retry fails at once without a request.
			if(loginAgainTime < 5){
				LoginBiz loginBiz = new LoginBiz();
				if(!loginBiz.sendLoginRequest(MyApplication.userPhone, MyApplication.userPassword, httpRequestResponse)){
					httpRequestResponse.requestFaild("登录失效，重新登录失败！");
				}
			}else {
				httpRequestResponse.requestFaild("登录失效，重新登录失败！");
			}
			loginAgainTime++;
		} catch (Exception e) {
			ExceptionUtil.handlerException(e);
			httpRequestResponse.requestFaild("登录失效，重新登录失败！");
			return false;
		}
		// True only means no exception occurred; a failed relogin is reported through requestFaild
		// instead.
		return true;
	}
}
