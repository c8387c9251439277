/*
 * Sets up process-wide services when the app starts and holds shared login state in static fields.
 * onCreate builds the HTTP client, configures the logger and starts push, and only then publishes
 * the instance, context and activity list, so none of the first three steps may use them. The
 * isRelas flag switches off request logging and log output. Activities register in a list so they
 * can be finished by class or all at once, and exit also ends the process.
 */
package com.syrafen.android.xinqinhao.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import cn.jpush.android.api.JPushInterface;

import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.logger.AndroidLogTool;
import com.syrafen.android.xinqinhao.util.logger.LogLevel;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.syrafen.android.xinqinhao.util.logger.Settings;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Application
 */
public class MyApplication extends Application {

    /**
     * Set in initData and null until onCreate reaches that step; getRes depends on it.
     */
    public static MyApplication instance;

    // 关于用户
    public static Context context;
    public static String token = "";// 用户令牌
    public static User user;// 个人信息
    public static String userPhone = "";// 个人手机号
    public static String userPassword = "";// 个人密码

    private String mLoggerTag = "AppLogTag"; // 指定的Logger TAG

    /**
     * Read while onCreate configures HTTP and logging, so changing it later does not alter the
     * client or logger already set up.
     */
    public static boolean isRelas = true;// 是否正式环境
    public static boolean isLogin = false;// 是否已登陆过
    public static boolean isUserCountLogin = false;// 是否是账号登录(false:是扫码登录)

    private static Resources mRes;// Resources

    private List<Activity> mActivityManagerList;// 通过堆栈管理Activity完全退出

    @Override
    public void onCreate() {
        super.onCreate();
        initOkHttp();
        initLoggerUtil();
        initJpush();
        initData();
    }

    /**
     * 初始化OkHttpUtil
     */
    private void initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)// 连接超时时间
                .readTimeout(40000L, TimeUnit.MILLISECONDS);// 读取超时时间
        if (!isRelas) {// 正式环境不记录请求日志
            // Only when isRelas is false is each request and response logged, under the same tag
            // the logger uses.
            builder.addInterceptor(new LoggerInterceptor(mLoggerTag));
        }
        OkHttpClient okHttpClient = builder.build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * 初始化Logger
     */
    private void initLoggerUtil() {
        Settings settings = Logger.init(mLoggerTag)
                .methodCount(0)
                .logLevel(LogLevel.FULL)
                .methodOffset(0)
                .logTool(new AndroidLogTool());
        if (isRelas) {
            // Overrides the FULL level set just above, so with isRelas true nothing is logged.
            settings.logLevel(LogLevel.NONE).hideThreadInfo();
        }
    }

    /**
     * 初始化JPush
     */
    private void initJpush() {
        // 测试
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        context = MyApplication.this;
        instance = MyApplication.this;
        mActivityManagerList = new ArrayList<>();
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivityToManager(Activity activity) {
        if (activity != null) {
            // There is no duplicate check: an activity added twice is still listed once after a
            // single remove, since List.remove drops only the first match.
            mActivityManagerList.add(activity);
            Logger.w("MyApplication.exit.mActivitysManagerSize:" + mActivityManagerList.size());
        }
    }

    /**
     * 关闭指定的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Removing through the iterator avoids a ConcurrentModificationException. The class must
        // match exactly, so subclasses stay open, while every instance of that exact class is
        // finished.
        Iterator<Activity> iterator = mActivityManagerList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * 移除Activity
     */
    public void removeActivityFromManager(Activity activity) {
        if (activity != null) {
            mActivityManagerList.remove(activity);
            Logger.w("MyApplication.exit.mActivitysManagerSize:" + mActivityManagerList.size());
        }
    }

    /**
     * 结束所有的Activity
     */
    public void exit() {
        // Walking from the end lets remove(i) take items without shifting the ones still to visit.
        // Each finish is wrapped so that one failure does not stop the rest from closing.
        for (int i = mActivityManagerList.size() - 1; i >= 0; i--) {
            try {
                Activity activity = mActivityManagerList.remove(i);
                if (activity != null) {
                    activity.finish();
                }
            } catch (Exception e) {
                ExceptionUtil.handlerException(e);
            }
        }
        Logger.w("MyApplication.exit.mActivitysManagerSize:" + mActivityManagerList.size());
        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取正在使用的Activity
     */
    public List<Activity> getActivitysList() {
        // Returns the live list itself, so changes made by the caller alter what finishActivity
        // and exit act on.
        return mActivityManagerList;
    }

    /**
     * 取出容器获取Resources
     */
    public static Resources getRes() {
        if (mRes == null) {
            // Cached after the first call; instance must already be set, or this throws
            // NullPointerException.
            mRes = instance.getResources();
        }
        return mRes;
    }
}
