/*
 * Lets a user set a new password with an SMS verification code. onCreate wires the back arrow and
 * two buttons to onClick, which either sends a code request or submits the reset through
 * ForgetPasswordBiz. Each Biz call returns whether the request was sent, and takes an
 * HttpRequestResponse callback that later updates the buttons and shows toasts. While a code
 * request is pending, the send button is locked by a countdown in mSendVerificationCodeTime. A
 * one-second Runnable that reposts itself decrements that countdown, and the failure callback can
 * end it early.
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
import com.syrafen.android.xinqinhao.module.ForgetPasswordBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.util.CheckTextEmptyUtil;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;

/**
 * 忘记密码的界面，通过验证码重新进行设置密码
 * */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by setData: a caller sets them to pre-fill the title and the phone
     * field, and either one may be absent.
     */
    public static final String EXTRA_USER_PHONE = "EXTRA_USER_PHONE",//用户的手机号码
            EXTRA_TITLE = "EXTRA_TITLE";//标题

    private ImageView mImageViewGoBack;
    private TextView mTextViewTitle;
    private EditText mEditTextUserPhoneNumber, mEditTextVerificationCode, mEditTextNewPassword;
    private Button mButtonSendVerificationCode, mButtonSure;

    /**
     * Seconds left before the send-code button is enabled again. Each sent request resets it to
     * 60; the countdown Runnable decrements it, and the failure callback can set it to zero.
     */
    private int mSendVerificationCodeTime = 60;//发送验证码的最长等待时间

    private ForgetPasswordBiz mBiz = new ForgetPasswordBiz();//业务逻辑类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        setTop(R.id.topview);
        initView();
        setListener();
        // setData runs after initView because it writes into the title and phone views that
        // initView looks up.
        setData();
    }

    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mEditTextUserPhoneNumber = (EditText) findViewById(R.id.editTextUserPhoneNumber);
        mEditTextVerificationCode = (EditText) findViewById(R.id.editTextVerificationCode);
        mButtonSendVerificationCode = (Button) findViewById(R.id.buttonSendVerificationCode);
        mEditTextNewPassword = (EditText) findViewById(R.id.editTextNewPassword);
        mButtonSure = (Button) findViewById(R.id.buttonSure);
        mTextViewTitle = (TextView) findViewById(R.id.textView_title);
    }

    //获取传递过来的参数：标题和用户的手机号码
    private void setData() {
        Intent data = getIntent();
        // Each extra is applied only when present; otherwise the view keeps the text it already
        // has.
        if (data.hasExtra(EXTRA_TITLE))
            mTextViewTitle.setText(String.valueOf(data.getStringExtra(EXTRA_TITLE)));
        if (data.hasExtra(EXTRA_USER_PHONE))
            mEditTextUserPhoneNumber.setText(String.valueOf(data.getStringExtra(EXTRA_USER_PHONE)));
    }

    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mButtonSendVerificationCode.setOnClickListener(this);
        mButtonSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewGoBack:
                ForgetPasswordActivity.this.finish();
                break;
            case R.id.buttonSendVerificationCode://发送验证码
                sendVerificationCode();
                break;
            case R.id.buttonSure://确定--重新进行设置密码
                sendResetPasswordRequest();
                break;
        }
    }


    /**
     * 发送验证码
     * */
    private void sendVerificationCode() {
        String userPhoneNumber = mEditTextUserPhoneNumber.getText().toString().trim();
        // A number of 10 trimmed characters or fewer is refused; for example "1380013800" (10) is
        // rejected and an 11-character number passes.
        if (userPhoneNumber.length() <= 10) {
            ToastUtil.showToastBottom("请输入正确的手机号码！", Toast.LENGTH_SHORT);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToastBottom("请检查网络是否连接正常！", Toast.LENGTH_SHORT);
            return;
        }
        // The boolean says whether the request was sent, and the callback reports the server's
        // answer later, so the countdown starts when the request is sent, not when it succeeds.
        if (mBiz.sendVerificationCodeRequest(new HttpRequestResponse() {
            @Override
            public void requestFaild(String message) {
                ToastUtil.showToastBottom("发送验证码请求失败！" + message, Toast.LENGTH_SHORT);
                //请求失败，重新定义发送验证码的等待时间，以及按钮的SetText
                // The pending tick sees 0 and enables the button, so no second countdown chain
                // can start beside the first.
                mSendVerificationCodeTime = 0;
                mButtonSendVerificationCode.setText("重新发送");
            }

            @Override
            public void requestSuccessed() {
                ToastUtil.showToastBottom("发送验证码成功，请注意查看手机短信！", Toast.LENGTH_SHORT);
            }
        }, userPhoneNumber)) {
            //如果发送请求成功，在60秒内，不能重复发送请求
            mButtonSendVerificationCode.setEnabled(false);
            // Set to 60 before the first tick so the button reads "60 s" and counts down over
            // about a minute.
            mSendVerificationCodeTime = 60;
            mButtonSendVerificationCode.setText(mSendVerificationCodeTime + " s");
            VerificationCodeTime();
        } else {
            ToastUtil.showToastBottom("发送获取验证码请求失败！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 发送验证码时，等待时间的显示
     * */
    private void VerificationCodeTime() {
        // The recursion stops once the counter is zero or below. Starting at 60, the sixtieth tick
        // turns 1 into 0 and shows "0 s", then this branch relabels and enables the button.
        if (mSendVerificationCodeTime <= 0) {
            //如果60秒后，设置按钮可以再次发送验证码的请求
            mButtonSendVerificationCode.setText("重新发送");
            mButtonSendVerificationCode.setEnabled(true);
        } else {
            //如果在60秒钟内，一秒钟更新一次按钮上面的文字
            mButtonSendVerificationCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSendVerificationCodeTime--;
                    mButtonSendVerificationCode.setText(mSendVerificationCodeTime + " s");
                    VerificationCodeTime();
                }
            }, 1000);
        }
    }

    /**
     * 重新设置密码
     * */
    private void sendResetPasswordRequest() {
        String newPassword = mEditTextNewPassword.getText().toString().trim();
        // The password is checked first: fewer than 6 trimmed characters is refused, for example
        // "abc12" (5), while "abc123" (6) passes.
        if (newPassword.length() < 6) {
            ToastUtil.showToastBottom("密码长度必须大于六个数字或字母！", Toast.LENGTH_SHORT);
            return;
        }
        String userPhoneNumber = mEditTextUserPhoneNumber.getText().toString().trim();
        // A true result from checkStringIsEmpty, which is given the prompt text, stops the submit
        // before any request is made.
        if (CheckTextEmptyUtil.checkStringIsEmpty(userPhoneNumber, "请输入手机号码！")) {
            return;
        }
        String verificationCode = mEditTextVerificationCode.getText().toString().trim();
        if (CheckTextEmptyUtil.checkStringIsEmpty(verificationCode, "请输入验证码！")) {
            return;
        }
        // While the request is out, the confirm button is disabled. Both callbacks enable it
        // again, so a failure allows another attempt.
        if (mBiz.sendResetPasswordRequest(userPhoneNumber, newPassword, verificationCode, new HttpRequestResponse() {
            @Override
            public void requestFaild(String message) {
                mButtonSure.setEnabled(true);
                mButtonSure.setText("重新重置密码");
                ToastUtil.showToastBottom("重置密码失败！" + message, Toast.LENGTH_SHORT);
            }

            @Override
            public void requestSuccessed() {
                mButtonSure.setEnabled(true);
                mButtonSure.setText("重置密码成功");
                ToastUtil.showToastBottom("重置密码成功！", Toast.LENGTH_LONG);
                // A reset of the logged-in user's own phone keeps the new password for re-login.
                if (userPhoneNumber.equals(MyApplication.userPhone))
                    MyApplication.userPassword = newPassword;
                ForgetPasswordActivity.this.finish();
            }
        })) {
            mButtonSure.setEnabled(false);
            mButtonSure.setText("重置密码中。。。");
        } else {
            ToastUtil.showToastBottom("发送重置密码请求失败！", Toast.LENGTH_SHORT);
        }
    }
}
