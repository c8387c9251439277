/*
 * Shows a splash image that fades in over 2.5 seconds and then opens the login screen. If both
 * static login flags in MyApplication are set, it goes straight to MainActivity instead and
 * closes. The fade's end action sets MyApplication.isLogin before leaving. The back key and
 * onDestroy cancel the fade, so its end action does not start login after this screen has gone.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;

/**
 * 开始界面
 */
public class WelcomeActivity extends BaseActivity {

    private ViewPropertyAnimatorCompat mAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 将窗口设置为无标题全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must run before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // 判断用户是否已经登录过
        if (MyApplication.isLogin && MyApplication.isUserCountLogin) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            ImageView imageView = (ImageView)findViewById(R.id.imageView);
            // 设置透明度为0
            ViewCompat.setAlpha(imageView, 0.0f);
            // 设置渐显动画，结束后跳转到登陆界面
            mAnimation = ViewCompat.animate(imageView).setDuration(2500).alpha(1f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    goLoginActivity();
                }
            });
            // 启动动画
            mAnimation.start();
        }
    }

    @Override
    public void onBackPressed() {
        // 终止那个启动的动画效果
        mAnimation.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A destroyed splash (e.g. recreated on rotation) must not open the login screen.
        if (mAnimation != null) {
            mAnimation.cancel();
        }
        super.onDestroy();
    }

    /**
     * 跳转到登陆界面
     */
    private void goLoginActivity(){
        // The flag is set before leaving. On a later launch, the direct jump to MainActivity also
        // depends on isUserCountLogin.
        MyApplication.isLogin = true;
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
