/*
 * Signs a user in by phone and password. The phone field is pre-filled from the "user" preferences
 * entry that the last successful login wrote. The login button sends the pair through LoginBiz,
 * whose callback either enables the button again for a retry or records the login and moves on to
 * MainActivity. A forgot-password link opens ForgetPasswordActivity without extras.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.LoginBiz;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.SharedPreferencesUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageViewGoBack;//返回按钮
    private EditText mEditTextUserPhoneNumber, mEditTextUserPassword;//用户手机和密码
    private TextView mTextViewForgetPassword;//忘记密码
    private Button mButtonLogin;//登录按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTop(R.id.topview);
        initView();
        setListener();
    }


    // 初始化控件
    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        // Hidden with GONE, so the back arrow takes no space and cannot be tapped on this screen.
        mImageViewGoBack.setVisibility(View.GONE);
        mEditTextUserPhoneNumber = (EditText) findViewById(R.id.editTextUserPhoneNumber);
        //从SharedPreferences中取出上次登录的手机号码
        String user_telephone = (String) SharedPreferencesUtil.getValueByName(
                "user", "userTelephone", 0);
        // The stored value is the phone saved in the success callback in login, so a returning
        // user finds the field already filled.
        mEditTextUserPhoneNumber.setText(String.valueOf(user_telephone));
        mEditTextUserPassword = (EditText) findViewById(R.id.editTextUserPassword);
        mButtonLogin = (Button) findViewById(R.id.buttonLogin);
        mTextViewForgetPassword = (TextView) findViewById(R.id.textViewForgetPassword);
    }

    // 给控件设置监听
    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
        mTextViewForgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewGoBack://返回按钮
                finish();
                break;
            case R.id.buttonLogin://登录按钮
                login();
                break;
            // Opened with no extras, so ForgetPasswordActivity keeps the title it already has and
            // leaves the phone field empty.
            case R.id.textViewForgetPassword://忘记密码
                /** 打开忘记密码界面 */
                startActivity(new Intent(LoginActivity.this,
                        ForgetPasswordActivity.class));
                break;
        }
    }

    //登录请求的代码段
    private LoginBiz mBiz = new LoginBiz();//登录业务逻辑类

    private void login() {
        // The field checks and the request happen only when the network check passes; otherwise
        // login does nothing more here.
        if (NetworkUtil.checkNetWorkAvailable()) {
            String userTelephone = mEditTextUserPhoneNumber.getText().toString().trim();
            final String userPasswrod = mEditTextUserPassword.getText().toString().trim();
            // Both fields need at least 6 trimmed characters. The phone is checked first, so a
            // 5-character phone is refused before the password is looked at.
            if (userTelephone.length() < 6) {
                ToastUtil.showToastBottom("手机号码有误,请重新输入！", Toast.LENGTH_SHORT);
                return;
            }
            if (userPasswrod.length() < 6) {
                ToastUtil.showToastBottom("密码输入有误，请重新输入！", Toast.LENGTH_SHORT);
                return;
            }
            // A true return means the request went out. The button is then disabled to block
            // repeat taps until a callback enables it again.
            if (mBiz.sendLoginRequest(userTelephone, userPasswrod, new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    ToastUtil.showToastBottom("登陆失败！" + message, Toast.LENGTH_SHORT);
                    mButtonLogin.setEnabled(true);
                    mButtonLogin.setText("重新登陆");
                }

                @Override
                public void requestSuccessed() {
                    mButtonLogin.setEnabled(true);
                    mButtonLogin.setText("登陆成功");
                    ToastUtil.showToastBottom("登陆成功！", Toast.LENGTH_SHORT);
                    // The saved phone pre-fills the field next time. The MyApplication fields hold
                    // the logged-in identity, and ForgetPasswordActivity updates the stored
                    // password when the same phone is reset.
                    SharedPreferencesUtil.WriteSharedPreferences("user", "userTelephone", userTelephone);
                    MyApplication.isUserCountLogin = true;
                    MyApplication.userPhone = userTelephone;
                    MyApplication.userPassword = userPasswrod;
                    // MainActivity is started and this activity then finishes, so the login screen
                    // does not stay on the back stack.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            })) {
                mButtonLogin.setEnabled(false);
                mButtonLogin.setText("登陆中。。。");
            } else {
                ToastUtil.showToastBottom("发送登陆请求失败！", Toast.LENGTH_SHORT);
            }
        }
    }
}
