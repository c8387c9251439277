/*
 * Lets a logged-in user type a remark for one order and submit it through AddRemarksBiz. The order
 * ID comes from an intent extra read in onCreate. The submit button checks login and network,
 * rejects blank text, sends the request and shows a loading dialog only if the send was accepted.
 * On success it sets OrderDetailsActivity's refresh flag and closes; on failure it shows the error
 * text.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.module.AddRemarksBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;

/**
 * 添加备注界面
 */
public class AddRemarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the int order ID that getExtraData reads.
     */
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";

    private ImageView mImageViewGoBack;
    private EditText mEditTextInputMessage;
    private Button mButtonSubmitRemarks;

    private AddRemarksBiz mBiz = new AddRemarksBiz();
    /**
     * Stays 0 when the intent has no such extra; the -1 default only applies when the key is
     * present.
     */
    private int mOrderId;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addremarks);
        setTop(R.id.topview);
        initView();
        setListener();
        getExtraData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mEditTextInputMessage = (EditText) findViewById(R.id.editTextInputMessage);
        mButtonSubmitRemarks = (Button) findViewById(R.id.buttonSubmitRemarks);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mButtonSubmitRemarks.setOnClickListener(this);
    }

    /**
     * 获取上一页面传递过来的数据
     */
    private void getExtraData() {
        Intent mIntent = getIntent();
        if (mIntent.hasExtra(EXTRA_ORDER_ID)) {
            mOrderId = mIntent.getIntExtra(EXTRA_ORDER_ID, -1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewGoBack:
                finish();
                break;
            case R.id.buttonSubmitRemarks:
                submitRemarks();
                break;
        }
    }

    /**
     * 提交备注
     */
    private void submitRemarks() {
        // Nothing is sent unless both the login and network checks pass.
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
            String mMessage = mEditTextInputMessage.getText().toString().trim();
            // Trimming makes whitespace-only input count as empty, e.g. "  " becomes length 0 and
            // only the prompt toast shows.
            if (mMessage.length() <= 0) {
                ToastUtil.showToastBottom("请输入备注信息！", Toast.LENGTH_SHORT);
            } else {
                // The boolean return tells whether the request went out; the dialog is shown only
                // then, and both callbacks dismiss it.
                if (mBiz.sendAddRemarksRequest(mOrderId, mMessage, new HttpRequestResponse() {
                    @Override
                    public void requestFaild(String errorMessage) {
                        dismissLoadingDialog();
                        ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void requestSuccessed() {
                        dismissLoadingDialog();
                        ToastUtil.showToastBottom("添加备注成功！", Toast.LENGTH_SHORT);
                        // Sets OrderDetailsActivity's static needRefreshData flag before this
                        // screen closes.
                        OrderDetailsActivity.needRefreshData = true;
                        finish();
                    }
                })) {
                    showLoadingDialog();
                } else {
                    ToastUtil.showToastBottom("发送添加备注请求失败！", Toast.LENGTH_SHORT);
                }

            }
        }
    }

    /**
     * 显示loading对话框
     */
    private void showLoadingDialog() {
        // Created on first use and reused for later submits.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog();
    }

    /**
     * 隐藏loading对话框
     */
    private void dismissLoadingDialog() {
        // Null until showLoadingDialog first runs, so a callback that comes before it does nothing
        // here.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


}
