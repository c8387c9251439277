/*
 * Downloads an update package from the static downLoadUrl through the system DownloadManager into
 * the public Downloads folder as xfh.apk, then opens that file with an install intent.
 * onStartCommand checks the URL, registers a completion receiver and starts the download. The
 * receiver ignores broadcasts whose download ID differs from mEnqueue, then installs, clears the
 * static mIsDownLoading flag and stops the service, and onDestroy unregisters it. Callers must set
 * downLoadUrl before starting the service, or it stops at once.
 */
package com.syrafen.android.xinqinhao.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.syrafen.android.xinqinhao.util.ToastUtil;

import java.io.File;

/**
 * 文件下载服务类
 */
public class DownloaderService extends Service {

    /**
     * Static and public so callers set it before starting the service; it is read by the empty
     * check and again when the request is built.
     */
    public static String downLoadUrl = "";
    /**
     * Static, so it outlives one service instance; set true only after enqueue returns and reset
     * only by the completion receiver.
     */
    private static boolean mIsDownLoading = false;
    private DownloadManager mDownloadManager;
    /**
     * ID returned by enqueue; each completion broadcast is compared against it.
     */
    private long mEnqueue;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null or empty URL stops the service before any receiver exists, so mBroadcastReceiver
        // stays null for onDestroy.
        if (downLoadUrl == null || downLoadUrl.length() <= 0) {
            ToastUtil.showToastBottom("下载路径出错！", Toast.LENGTH_SHORT);
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // A second start while the download runs keeps the service and its one receiver, which
        // installs the download once it completes.
        if (mIsDownLoading) {
            ToastUtil.showToastBottom("正在下载新版本！", Toast.LENGTH_SHORT);
            return Service.START_STICKY;
        }

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 只处理本次下载的完成广播
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mEnqueue) {
                    return;
                }
                installApp();
                mIsDownLoading = false;
                stopSelf();
            }
        };
        // Registered before the download is enqueued, so the completion broadcast cannot come
        // before the receiver exists.
        registerReceiver(mBroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        startDownload();
        return Service.START_STICKY;
    }


    @Override
    public void onDestroy() {
        // Null when the service stopped on an empty URL, because the receiver is only created
        // after that check.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 开始下载更新的版本
     */
    private void startDownload() {
        // An older xfh.apk is removed first so the path that installApp builds points at this
        // download.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "xfh.apk");
        if (file.exists()) {
            file.delete();
        }
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downLoadUrl));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                "xfh.apk");
        // enqueue returns at once; completion is reported only by the ACTION_DOWNLOAD_COMPLETE
        // broadcast.
        mEnqueue = mDownloadManager.enqueue(request);
        mIsDownLoading = true;
    }

    /**
     * 安装新版本
     */
    private void installApp() {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a Service context, which has no
        // task of its own.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "xfh.apk")), "application/vnd.android.package-archive");
        startActivity(mIntent);
    }


}
