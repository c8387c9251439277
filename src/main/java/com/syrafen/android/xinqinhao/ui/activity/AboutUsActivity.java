/*
 * Shows the about screen under the shared top view and closes when the back image is tapped;
 * onCreate sets the layout, finds the view and only then attaches the listener, because the
 * listener needs the view found first.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syrafen.android.xinqinhao.R;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageViewGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setTop(R.id.topview);

        initView();

        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewGoBack:
                finish();
                break;
        }
    }
}
