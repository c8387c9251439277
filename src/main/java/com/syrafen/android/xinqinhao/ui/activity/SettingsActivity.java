/*
 * Settings screen that shows the installed version name and the cache size, and lets the user open
 * the proposal screen, clear the cache, check for an update and download it through a service, or
 * log out or exit through a dialog. Showing the cache size, clearing the cache and downloading
 * each check READ_EXTERNAL_STORAGE first. If it is missing, each requests it with its own request
 * code, and onRequestPermissionsResult maps that code back to the same method and re-runs it on a
 * grant. The version check is asynchronous. mBiz keeps the fetched version and download URL, which
 * the success callback and the later download read.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.ExitDialog;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.xlistview.UploadNewVersionDialog;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.module.CheckAppVersionBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.service.DownloaderService;
import com.syrafen.android.xinqinhao.ui.fragment.HomeFragment;
import com.syrafen.android.xinqinhao.ui.fragment.MineFragment;
import com.syrafen.android.xinqinhao.util.DataCleanManager;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImageViewGoBack;
	private PercentLinearLayout mPercentLLProposal;
	private PercentLinearLayout mPercentLLClearCache;
	private TextView mTextViewClearCacheSize;
	private Button mButtonExitProgram;
	private PercentLinearLayout mPercentLLAPPVersion;
	private TextView mTextViewAPPCurrentVersion;

	/**
	 * One instance is kept for the activity's lifetime because the version and URL stored by the
	 * request are read later, in the success callback and in downLoadNewVersionApp.
	 */
	private CheckAppVersionBiz mBiz = new CheckAppVersionBiz();
	/**
	 * The three request codes must stay distinct, since onRequestPermissionsResult tells the
	 * pending action apart only by this value.
	 */
	private static final int MY_PERMISSIONS_REQUEST_DOWNLOAD = 1;
	private static int MY_PERMISSIONS_REQUEST_SETVIEW_DATA = 2;
	private static int MY_PERMISSIONS_REQUEST_DELETECACHE = 3;
	/**
	 * Created lazily on the first version check and reused after that; it stays null if no request
	 * was ever sent.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setTop(R.id.topview);

		// initView must run first because setListener and setViewData dereference the view fields
		// it assigns.
		initView();
		setListener();
		setViewData();

	}

	private void initView() {
		mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
		mPercentLLProposal = (PercentLinearLayout) findViewById(R.id.percentLLProposal);
		mPercentLLClearCache = (PercentLinearLayout) findViewById(R.id.percentLLClearCache);
		mTextViewClearCacheSize = (TextView) findViewById(R.id.textViewClearCacheSize);
		mButtonExitProgram = (Button) findViewById(R.id.buttonExitProgram);
		mPercentLLAPPVersion = (PercentLinearLayout) findViewById(R.id.percentLLAPPVersion);
		mTextViewAPPCurrentVersion = (TextView) findViewById(R.id.textViewAPPCurrentVersion);
	}

	/**
	 * Shows the installed version name and the cache size. The cache size is read only once
	 * storage permission is held; otherwise permission is requested and this method runs again
	 * when it is granted.
	 */
	private void setViewData() {
		//获取当前版本信息
		try {
			// The "V " prefix is for display only; for example, versionName "1.2.0" is shown as "V
			// 1.2.0".
			String currentVersion = "V "+(getPackageManager().getPackageInfo(getPackageName(),
					0)).versionName;
			mTextViewAPPCurrentVersion.setText(currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			ExceptionUtil.handlerException(e);
		}


		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					MY_PERMISSIONS_REQUEST_SETVIEW_DATA);
		} else {
			// Shows whatever getCacheFileSize returns, converted with String.valueOf; no unit is
			// appended here.
			mTextViewClearCacheSize.setText(String.valueOf(DataCleanManager.getCacheFileSize
					(this)));

		}

	}

	private void setListener() {
		mImageViewGoBack.setOnClickListener(this);
		mPercentLLProposal.setOnClickListener(this);
		mPercentLLClearCache.setOnClickListener(this);
		mButtonExitProgram.setOnClickListener(this);
		mPercentLLAPPVersion.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		Intent mIntent;
		// All five views registered in setListener are dispatched here by their layout id.
		switch (view.getId()) {
			case R.id.imageViewGoBack:
				finish();
				break;
			case R.id.percentLLProposal:
				mIntent = new Intent(this, ProposalActivity.class);
				startActivity(mIntent);
				break;
			case R.id.percentLLClearCache:
				cleanCacheData();
				break;
			case R.id.percentLLAPPVersion:
				checkVersion();
				break;
			case R.id.buttonExitProgram:
				showExitDialog();
				break;

			default:
				break;
		}
	}


	/**
	 * 检测存储权限后清除缓存
	 */
	private void cleanCacheData() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					MY_PERMISSIONS_REQUEST_DELETECACHE);
		} else {
			// After clearing, the label is set to "0MB" directly rather than measuring the size
			// again.
			DataCleanManager.cleanCache(this);
			ToastUtil.showToastBottom("清除缓存成功！", Toast.LENGTH_SHORT);
			mTextViewClearCacheSize.setText("0MB");

		}
	}

	/**
	 * 显示退出对话框
	 */
	private void showExitDialog() {
		ExitDialog dialog = new ExitDialog(this);
		// The dialog reports one of two choices: exit ends the program, and loginAgain logs the
		// user out.
		dialog.setExitInterface(new ExitDialog.ExitDialogInterface() {
			@Override
			public void exit() {
				// 退出程序
				MyApplication.instance.exit();
			}

			@Override
			public void loginAgain() {
				// 跳到登录界面
				Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
				startActivity(intent);

				//退出登录后修改这些字段
				//Home页面不能再从缓存加载，要重新发送请求
				HomeFragment.needRefresh = true;
				// These static flags are read by other screens, so they must be reset before those
				// screens are shown again.
				MineFragment.needRefresh = true;
				MyApplication.isLogin = false;
				MyApplication.isUserCountLogin = false;
				// The login screen is started first; then MainActivity is finished through the
				// application, and finally this screen.
				MyApplication.instance.finishActivity(MainActivity.class);
				SettingsActivity.this.finish();
			}
		});

		dialog.showDialog();

	}

	/**
	 * 版本更新获取
	 */
	private void checkVersion() {
		// The return value only says whether the request was sent; the callbacks below run later
		// with the result.
		boolean isRequest = mBiz.sendGetAppVersionRequest(new HttpRequestResponse() {
			@Override
			public void requestFaild(String msg) {
				dismissLoadingDialog();
				ToastUtil.showToastBottom(String.valueOf(msg), Toast.LENGTH_SHORT);
			}

			@Override
			public void requestSuccessed() {
				dismissLoadingDialog();
				//获取当前版本信息
				try {
					// No "V " prefix here, because this value is compared as-is with the version
					// name returned by the server.
					String currentVersion = (getPackageManager().getPackageInfo(getPackageName(),
							0)).versionName;
					String newVersion = mBiz.getApkVersion();
					// A null or empty server version counts as up to date. Equality is exact
					// string comparison, so "1.2" against "1.2.0" counts as different and offers
					// an update.
					if (newVersion == null || newVersion.length() <= 0 || newVersion.equals
							(currentVersion)) {
						ToastUtil.showToastBottom("当前已是最新版本!", Toast.LENGTH_SHORT);
					} else {
						UploadNewVersionDialog dialog = new UploadNewVersionDialog
								(SettingsActivity.this);
						dialog.setLoadNewVersionInterface(new UploadNewVersionDialog
								.LoadNewVersion() {
							@Override
							public void loadNewVerison() {

								//开启服务下载APK
								downLoadNewVersionApp();
							}
						});
						dialog.showDialog(currentVersion, newVersion);
					}
				} catch (PackageManager.NameNotFoundException e) {
					ExceptionUtil.handlerException(e);
				}

			}
		});
		// The loading dialog appears only when the request went out, so the callbacks' dismiss
		// matches a shown dialog.
		if (isRequest) {

			showLoadingDialog();
		} else {
			ToastUtil.showToastBottom("发送获取最新版本号失败！", Toast.LENGTH_SHORT);
		}
	}
	/**
	 * 下载最新版本APK文件
	 */
	private void downLoadNewVersionApp() {
		//检测授权
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// A grant for MY_PERMISSIONS_REQUEST_DOWNLOAD resumes the download.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					MY_PERMISSIONS_REQUEST_DOWNLOAD);
		} else {
			// The URL comes from the earlier version request stored in mBiz; a null or empty URL
			// shows an error instead of starting the service.
			String downUrl = mBiz.getApkDownLoadUrl();
			if(downUrl!=null&&downUrl.length()>0){
				//启动服务
				Intent intent = new Intent(this,DownloaderService.class);
				// The URL is passed through a static field, so it has to be set before
				// startService rather than after.
				DownloaderService.downLoadUrl = downUrl;
				startService(intent);
			}else{
				ToastUtil.showToastBottom("下载路径出错，请联系客服!", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
			grantResults) {
		// An empty grantResults array counts as a denial; only the first entry is checked, since
		// each request asks for a single permission.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		// On a grant the download method runs again and now takes its permitted branch.
		if (requestCode == MY_PERMISSIONS_REQUEST_DOWNLOAD/*请求码*/) {
			if (granted) {
				downLoadNewVersionApp();
			} else {
				Toast.makeText(this, "读写权限未开启！", Toast.LENGTH_SHORT).show();
				// Permission Denied
			}
		}else if(requestCode  == MY_PERMISSIONS_REQUEST_SETVIEW_DATA

				){
			// Both of these branches re-run their method only on a grant; the method would
			// request the permission again, so a denial ends here.
			if (granted) {
				setViewData();
			}
		}else if(requestCode == MY_PERMISSIONS_REQUEST_DELETECACHE){
			if (granted) {
				cleanCacheData();
			}
		}
		// The superclass is called after this screen's own handling, for every request code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	private void showLoadingDialog() {
		// Reusing the existing dialog avoids stacking a second one when the version row is tapped
		// again.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.showDialog();
	}

	private void dismissLoadingDialog() {
		// The null check covers the case where no dialog was ever created.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

}
