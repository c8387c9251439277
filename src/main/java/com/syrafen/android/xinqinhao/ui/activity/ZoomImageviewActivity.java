/*
 * Full-screen viewer for one picture. A local file path in EXTRA_IMAGE_URL takes priority over a
 * network address in EXTRA_IMAGE_INTENT_URL; with neither, the placeholder is set directly.
 * Picasso loads in the background and shows the same placeholder when loading fails. Tapping the
 * picture or the back button finishes the activity.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.syrafen.android.xinqinhao.R;

import java.io.File;

/**
 * 查看大图界面：EXTRA_IMAGE_URL为本地图片路径，EXTRA_IMAGE_INTENT_URL为网络图片地址；点击图片关闭
 */
public class ZoomImageviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This key carries a local file path, which is opened as new File(path). The network address
     * goes under EXTRA_IMAGE_INTENT_URL.
     */
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
    public static final String EXTRA_IMAGE_INTENT_URL = "EXTRA_IMAGE_INTENT_URL";

    private ImageView mImageViewGoBack;
    private ImageView mImageViewZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoomimageview);
        setTop(R.id.topview);

        initView();

        setListener();
    }

    /**
     * 初始化View，按传入的extra加载本地或网络图片
     */
    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mImageViewZoom = (ImageView) findViewById(R.id.imageViewZoom);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        String url = getIntent().getStringExtra(EXTRA_IMAGE_INTENT_URL);
        // fit() scales the picture down to the view, so a large photo is not decoded at full size.
        if (path != null && path.length() > 0) {
            // When both extras are set, only the file is tried. A missing or unreadable file ends
            // on ic_nopicture through error(); it does not fall back to the network address.
            Picasso.with(this).load(new File(path)).error(R.drawable.ic_nopicture)
                    .fit().centerInside().into(mImageViewZoom);
        } else if (url != null && url.length() > 0) {
            Picasso.with(this).load(url).error(R.drawable.ic_nopicture)
                    .fit().centerInside().into(mImageViewZoom);
        } else {
            mImageViewZoom.setImageResource(R.drawable.ic_nopicture);
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mImageViewZoom.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewGoBack:
            // Both ids share one branch, so tapping the picture also closes the viewer.
            case R.id.imageViewZoom:
                finish();
                break;
        }
    }
}
