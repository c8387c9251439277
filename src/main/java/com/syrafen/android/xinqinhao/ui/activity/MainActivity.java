/*
 * Hosts a four-tab main screen. Tapping a tab container stores the chosen index; initMenue then
 * recolours the tab bar and transFragment adds that tab's fragment on first use and hides the one
 * shown before, so each tab's fragment is built once and kept. Both methods share the current and
 * previous indices and act only when they differ, so initMenue must run before transFragment,
 * which makes them equal. The visible index is saved across recreation, and tagged fragments are
 * recovered from the FragmentManager. On start the screen asks for the latest app version and can
 * start a download after a storage permission check; two back presses within two seconds open the
 * device launcher.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.xlistview.UploadNewVersionDialog;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.module.CheckAppVersionBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.service.DownloaderService;
import com.syrafen.android.xinqinhao.ui.fragment.CheckWorkAttendanceFragment;
import com.syrafen.android.xinqinhao.ui.fragment.HomeFragment;
import com.syrafen.android.xinqinhao.ui.fragment.MessageCustomerServiceFragment;
import com.syrafen.android.xinqinhao.ui.fragment.MessageFragment;
import com.syrafen.android.xinqinhao.ui.fragment.MineFragment;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Obtained in initData; the tab fragments are added to it under the tags "0" to "3".
     */
    private FragmentManager mFragmentManager;
    /**
     * Indexed by the four tab constants below. A slot stays null until that tab is first opened
     * (or restored); after that the same instance is only hidden and shown again.
     */
    private Fragment[] mFragmentArr;//fragment--界面数组
    /**
     * 0:首页
     * 1:考勤打卡
     * 2:消息
     * 3:我的
     */
    private final int mHomeFragmentIndex = 0;
    /**
     * These are constant values, so initMenue and transFragment can use them as case labels. They
     * must match the array length of 4.
     */
    private final int mCheckWorkAttendanceFragmentIndex = 1;
    private final int mMessageFragmentIndex = 2;
    private final int mMineFragmentFragmentIndex = 3;


    /**
     * 保存上一次的加载的Fragment索引
     */
    private int mPerviousFragment;
    /**
     * 保存当前的加载的Fragment索引
     * <p>
     * 0:首页
     * 1:考勤打卡
     * 2:消息
     * 3:我的
     * </p>
     */
    private int mCurrentFragment;


    //控件---------------------------------------------------------------------
    private PercentRelativeLayout mPercentRlHome;//首页
    /**
     * The four containers receive the tab taps; the image and text views below are only
     * recoloured, by initMenue.
     */
    private PercentRelativeLayout mPercentRLCheckWorkAttendance;//考勤打卡
    private PercentRelativeLayout mPercentRLMessage;//消息
    private PercentRelativeLayout mPercentRlMine;//我的

    private ImageView mImageviewHome;//首页
    private ImageView mImageviewCheckWorkAttendance;//考勤打卡
    private ImageView mImageviewMessage;//消息
    private ImageView mImageviewMine;//我的

    private TextView mTextviewHome;//首页
    private TextView mTextviewCheckWorkAttendance;//考勤打卡
    private TextView mTextviewMessage;//消息
    private TextView mTextviewMine;//我的


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTop();
        // initData resets mCurrentFragment to home, so it must run before the restored index is
        // read or that index would be overwritten.
        initData();//初始化数据
        // On recreation the restored tab is shown again; the others were restored hidden.
        if (savedInstanceState != null) {
            // Falls back to home when the key is absent.
            mCurrentFragment = savedInstanceState.getInt(STATE_CURRENT_FRAGMENT, mHomeFragmentIndex);
        }
        // initView finds the views before calling initMenue and transFragment, which need both the
        // views and the index set above.
        initView();//初始化控件
        setListener();//设置监听
        // Sent once the tab bar and first fragment are in place; a dialog can appear later from
        // the success callback.
        checkVersion();
    }

    private static final String STATE_CURRENT_FRAGMENT = "STATE_CURRENT_FRAGMENT";

    /**
     * Saves the visible tab. mCurrentFragment is not saved because onKeyDown can set it to home
     * while another tab stays on screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mPerviousFragment is the tab shown now.
        outState.putInt(STATE_CURRENT_FRAGMENT, mPerviousFragment);
    }

    /**
     * 记录第一次按下时间（用于倒退事件间隔判断）
     */
    private long mBackKeyFirstPressedTime = 0;


    /**
     * isExistence is true from the first onResume until onDestroy; pausing or stopping does not
     * clear it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isExistence = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExistence = false;
    }

    /**
     * Static, so every MainActivity instance shares it, and the onDestroy of any instance sets it
     * false.
     */
    public static boolean isExistence = false;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    /**
     * 返回键监听事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) in both branches, so the default finishing of the
        // activity never runs; it stays alive behind the launcher.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //连续两下返回键回到系统桌面，否则提示
            long secondPressedTime = System.currentTimeMillis();
            // mBackKeyFirstPressedTime starts at 0, so the first press always takes the else
            // branch. Example: a press at 10000 ms stores 10000; a press at 11500 gives 1500 <
            // 2000 and leaves, while one at 12500 gives 2500, shows the toast again and restarts
            // the window.
            if (secondPressedTime - mBackKeyFirstPressedTime < 2000) {
                // Only the index becomes home; neither initMenue nor transFragment runs, so the
                // visible tab and mPerviousFragment stay unchanged.
                mCurrentFragment = mHomeFragmentIndex;
                // ACTION_MAIN with CATEGORY_HOME opens the device's home screen.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                mCurrentFragment = mHomeFragmentIndex;
                mGoSystemMainActivity = true;
                startActivity(i);
            } else {
                ToastUtil.showToastBottom("再次点击返回键退出程序！", Toast.LENGTH_SHORT);
                mBackKeyFirstPressedTime = secondPressedTime;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mFragmentManager = getFragmentManager();
        mFragmentArr = new Fragment[4];
        // Fragments the system restored after a recreation are reused, found by their tab index.
        for (int i = 0; i < mFragmentArr.length; i++) {
            // The tag is the index as a string, the same tag transFragment gives to add. On a
            // fresh start every slot stays null.
            mFragmentArr[i] = mFragmentManager.findFragmentByTag(String.valueOf(i));
        }
        // -1 means nothing is shown yet. The first initMenue/transFragment pass therefore sees a
        // change to the current index and skips hiding.
        mPerviousFragment = -1;
        mCurrentFragment = mHomeFragmentIndex;
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mPercentRlHome = (PercentRelativeLayout) findViewById(R.id.percentRLHome);
        mPercentRLCheckWorkAttendance = (PercentRelativeLayout) findViewById(R.id.percentRLCheckWorkAttendance);
        mPercentRLMessage = (PercentRelativeLayout) findViewById(R.id.percentRLMessage);
        mPercentRlMine = (PercentRelativeLayout) findViewById(R.id.percentRLMine);

        mImageviewHome = (ImageView) findViewById(R.id.imageviewHome);
        mImageviewCheckWorkAttendance = (ImageView) findViewById(R.id.imageviewCheckWorkAttendance);
        mImageviewMessage = (ImageView) findViewById(R.id.imageviewMessage);
        mImageviewMine = (ImageView) findViewById(R.id.imageviewMine);

        mTextviewHome = (TextView) findViewById(R.id.textviewHome);
        mTextviewCheckWorkAttendance = (TextView) findViewById(R.id.textviewCheckWorkAttendance);
        mTextviewMessage = (TextView) findViewById(R.id.textviewMessage);
        mTextviewMine = (TextView) findViewById(R.id.textviewMine);

        // initMenue must come first: transFragment sets mPerviousFragment to mCurrentFragment,
        // after which initMenue's change check would skip the recolouring.
        initMenue();
        transFragment();
    }

    private void setListener() {
        // All four containers share this activity's onClick, which tells them apart by view id.
        mPercentRlHome.setOnClickListener(this);
        mPercentRLCheckWorkAttendance.setOnClickListener(this);
        mPercentRLMessage.setOnClickListener(this);
        mPercentRlMine.setOnClickListener(this);
    }

    /**
     * 初始化菜单
     */
    private void initMenue() {
        // Tapping the tab already shown leaves the bar as is. The first call after initData sees a
        // previous index of -1, so it always paints.
        if (mCurrentFragment != mPerviousFragment) {
            String menueTextUnselectedColor = "#969696";
            String menueTextSelectedColor = "#FDCE5E";


            // Every tab is reset to its unselected icon and colour first; without this the tab
            // selected before would stay highlighted next to the new one.
            mImageviewHome.setImageResource(R.drawable.tab_icon_home_nor);
            mImageviewCheckWorkAttendance.setImageResource(R.drawable.tab_icon_checkworkattendance_nor);
            mImageviewMessage.setImageResource(R.drawable.tab_icon_information_nor);
            mImageviewMine.setImageResource(R.drawable.tab_icon_me_nor);

            mTextviewHome.setTextColor(Color.parseColor(menueTextUnselectedColor));
            mTextviewCheckWorkAttendance.setTextColor(Color.parseColor(menueTextUnselectedColor));
            mTextviewMessage.setTextColor(Color.parseColor(menueTextUnselectedColor));
            mTextviewMine.setTextColor(Color.parseColor(menueTextUnselectedColor));

            // An index outside 0 to 3 matches no case and leaves all four tabs unselected.
            switch (mCurrentFragment) {
                case mHomeFragmentIndex:
                    mImageviewHome.setImageResource(R.drawable.tab_icon_home_down);
                    mTextviewHome.setTextColor(Color.parseColor(menueTextSelectedColor));
                    break;
                case mCheckWorkAttendanceFragmentIndex:
                    mImageviewCheckWorkAttendance.setImageResource(R.drawable.tab_icon_checkworkattendance_down);
                    mTextviewCheckWorkAttendance.setTextColor(Color.parseColor(menueTextSelectedColor));
                    break;
                case mMessageFragmentIndex:
                    mImageviewMessage.setImageResource(R.drawable.tab_icon_information_down);
                    mTextviewMessage.setTextColor(Color.parseColor(menueTextSelectedColor));
                    break;
                case mMineFragmentFragmentIndex:
                    mImageviewMine.setImageResource(R.drawable.tab_icon_me_down);
                    mTextviewMine.setTextColor(Color.parseColor(menueTextSelectedColor));
                    break;
            }
        }
    }

    /**
     * 切换Fragment
     */
    private void transFragment() {
        // A repeat tap on the current tab adds no transaction.
        if (mCurrentFragment != mPerviousFragment) {
            FragmentTransaction trans = mFragmentManager.beginTransaction();
            // mCurrentFragment must lie in 0 to 3, or this array read throws.
            Fragment currentFragment = mFragmentArr[mCurrentFragment];
            // Null means the tab was never opened and not restored; the new instance is stored so
            // later switches reuse it.
            if (currentFragment == null) {
                switch (mCurrentFragment) {
                    case mHomeFragmentIndex:
                        currentFragment = new HomeFragment();
                        mFragmentArr[mHomeFragmentIndex] = currentFragment;
                        break;
                    case mCheckWorkAttendanceFragmentIndex:
                        currentFragment = new CheckWorkAttendanceFragment();
                        mFragmentArr[mCheckWorkAttendanceFragmentIndex] = currentFragment;
                        break;
                    case mMessageFragmentIndex:
                        // Which message fragment is built depends on MyApplication.user's type and
                        // is decided once, since the instance is reused afterwards. user is
                        // dereferenced and must be non-null here; a null type yields
                        // MessageFragment.
                        if ("8".equals(MyApplication.user.getType())) {
                            currentFragment = new MessageCustomerServiceFragment();
                        } else {
                            currentFragment = new MessageFragment();
                        }

                        mFragmentArr[mMessageFragmentIndex] = currentFragment;
                        break;
                    case mMineFragmentFragmentIndex:
                        currentFragment = new MineFragment();
                        mFragmentArr[mMineFragmentFragmentIndex] = currentFragment;
                        break;
                }
                // Only newly built fragments are added; restored ones are already in the
                // FragmentManager under this same tag.
                trans.add(R.id.framelayout_fragment, currentFragment, String.valueOf(mCurrentFragment));
            }

            // -1 appears only on the first pass. After that the previous slot always holds the
            // fragment shown before, so hide never receives null.
            if (mPerviousFragment != -1) {
                Fragment hideFragment = mFragmentArr[mPerviousFragment];
                trans.hide(hideFragment);
            }

            // Hide, add and show are committed in one transaction, so the switch takes effect
            // together.
            trans.show(currentFragment).commit();

            // From here current equals previous, which disables both change checks until the next
            // tab tap.
            mPerviousFragment = mCurrentFragment;
        }
    }

    /**
     * 单击事件监听
     *
     * @param view 对象资源
     */
    @Override
    public void onClick(View view) {
        // Ids not listed are ignored.
        switch (view.getId()) {
            case R.id.percentRLHome://首页
                setCurrentShowFragment(mHomeFragmentIndex);
                break;
            case R.id.percentRLCheckWorkAttendance://考勤打卡
                setCurrentShowFragment(mCheckWorkAttendanceFragmentIndex);
                break;
            case R.id.percentRLMessage://消息
                setCurrentShowFragment(mMessageFragmentIndex);
                break;
            case R.id.percentRLMine://我的
                setCurrentShowFragment(mMineFragmentFragmentIndex);
                break;
        }
    }

    /**
     * 设置当前要加载的Fragment
     */
    private void setCurrentShowFragment(int fragmentIndex) {
        // Same order as in initView: recolour first, then transFragment, which updates
        // mPerviousFragment.
        mCurrentFragment = fragmentIndex;
        initMenue();
        transFragment();
    }


    /**
     * Kept as a field because the success callback and downLoadNewVersionApp read the version and
     * download URL from this same instance after the request returns.
     */
    private CheckAppVersionBiz mCheckAppVersionBiz = new CheckAppVersionBiz();

    /**
     * 检查最新版本号
     */
    private void checkVersion() {
        try {
            // A false return means the request was not sent, and only the toast below is shown.
            if (!mCheckAppVersionBiz.sendGetAppVersionRequest(new HttpRequestResponse() {
                // Failure is ignored: no message and no dialog.
                @Override
                public void requestFaild(String str) {//链接失败

                }

                @Override
                public void requestSuccessed() {
                    try {
                        // The installed versionName, compared below as a plain string.
                        String currentVersion = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionName;

                        String newVersion = mCheckAppVersionBiz.getApkVersion();

                        if (newVersion != null && newVersion.length() > 0) {
                            // Any difference counts as an update, even a lower one: installed
                            // "1.2.0" and server "1.1.9" still open the dialog. A null or empty
                            // server value shows nothing.
                            if (!newVersion.equals(currentVersion)) {
                                UploadNewVersionDialog uploadNewVersionDialog = new UploadNewVersionDialog(MainActivity.this);
                                uploadNewVersionDialog.setLoadNewVersionInterface(new UploadNewVersionDialog.LoadNewVersion() {
                                    @Override
                                    public void loadNewVerison() {
                                        // Called by the dialog through the interface set on it
                                        // above.
                                        downLoadNewVersionApp();
                                    }
                                });
                                uploadNewVersionDialog.showDialog(currentVersion, newVersion);
                            }
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        ExceptionUtil.handlerException(e);
                    }
                }
            })) {
                ToastUtil.showToastBottom("发送获取最新版本号失败！", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }

    }

    /**
     * 下载最新版本应用
     */
    private void downLoadNewVersionApp() {
        try {
            // Without READ_EXTERNAL_STORAGE this only requests it and returns;
            // onRequestPermissionsResult calls this method again once the permission is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                String downLoadUrl = mCheckAppVersionBiz.getApkDownLoadUrl();
                if (downLoadUrl != null && downLoadUrl.length() > 0) {
                    Intent intent = new Intent(MainActivity.this, DownloaderService.class);
                    // The URL reaches DownloaderService through a static field set before
                    // startService; the intent carries no extra.
                    DownloaderService.downLoadUrl = downLoadUrl;
                    startService(intent);
                } else {
                    ToastUtil.showToastBottom("下载路径出错，请联系客服!", Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's request code is handled; other codes go to the superclass.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array, as for an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downLoadNewVersionApp();
            } else {
                Toast.makeText(this, "读写权限未开启！", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
