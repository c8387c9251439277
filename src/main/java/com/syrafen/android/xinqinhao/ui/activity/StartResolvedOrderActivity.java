/*
 * Lets the user attach a remark and up to five pictures to an order and send them to start
 * handling it. initView builds five ChoicePicture slots, each tying a fixed file name to a
 * thumbnail and its container. setCurrentChoicePicture picks the first free slot, the camera or
 * album result fills it in onActivityResult, and resetShowPictureView redraws every slot from its
 * choiced flag. Opening the picture dialog first needs READ_EXTERNAL_STORAGE, which
 * onRequestPermissionsResult resumes. startResolvedOrder collects the remark and chosen paths,
 * passes them to OrderQueryBiz, shows a loading dialog while the request runs, and on success sets
 * the order lists' refresh flags and closes.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.ChoicePictureDialog;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.entity.ChoicePicture;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.OrderQueryBiz;
import com.syrafen.android.xinqinhao.ui.fragment.AllOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.ExceptionOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.InPendingOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.PendingOrderFragment;
import com.syrafen.android.xinqinhao.util.BitmapUtil;
import com.syrafen.android.xinqinhao.util.CheckTextEmptyUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 开始处理订单
 */
public class StartResolvedOrderActivity extends BaseActivity implements View.OnClickListener{

    /** 接收订单ID*/
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    /** 接收订单指派ID*/
    public static final String EXTRA_ASSIGN_ID = "EXTRA_ASSIGN_ID";
    /** 订单ID*/
    private String mOrderId;
    /** 订单指派ID*/
    private String mOrderAssignId;
    /** 备注信息编辑框 */
    private EditText mEditTextInputMessage;
    /** 第1张图片容器 */
    private PercentRelativeLayout mPercentRLInputImage1;
    /** 第1张图片 */
    private ImageView mImageViewInputImage1;
    /** 第1张图片删除按钮 */
    private ImageView mIamgeViewDeleteImage1;
    /** 第2张图片容器 */
    private PercentRelativeLayout mPercentRLInputImage2;
    /** 第2张图片 */
    private ImageView mImageViewInputImage2;
    /** 第2张图片删除按钮 */
    private ImageView mIamgeViewDeleteImage2;
    /** 第3张图片容器 */
    private PercentRelativeLayout mPercentRLInputImage3;
    /** 第3张图片 */
    private ImageView mImageViewInputImage3;
    /** 第3张图片删除按钮 */
    private ImageView mIamgeViewDeleteImage3;
    /** 第4张图片容器 */
    private PercentRelativeLayout mPercentRLInputImage4;
    /** 第4张图片 */
    private ImageView mImageViewInputImage4;
    /** 第4张图片删除按钮 */
    private ImageView mIamgeViewDeleteImage4;
    /** 第5张图片容器 */
    private PercentRelativeLayout mPercentRLInputImage5;
    /** 第5张图片 */
    private ImageView mImageViewInputImage5;
    /** 第5张图片删除按钮 */
    private ImageView mIamgeViewDeleteImage5;
    /** 选择图片 */
    private ImageView mImageViewInputImage;
    /** 确定按钮 */
    private Button mButtonStartResolvedOrder;
    /** 返回按钮 */
    private ImageView mImageViewGoBack;
    /** 权限请求码，读写权限 */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /** 请求码，从相机中选择图片 */
    private static final int mRequestCodeChoicePictureFromCamera = 0xc2;
    /** 请求码，从相册中选择图片 */
    private static final int mRequestCodeChoicePictureFromAlbum = 0x69;
    /** 订单业务类*/
    private OrderQueryBiz mBiz = new OrderQueryBiz();
    /** 缓存文件目录名字*/
    private final String mCacheFileName = "comwroldunionandroid2016";
    /** 加载对话框*/
    private LoadingDialog mLoadingDialog;
    /** 选择图片数据集*/
    private List<ChoicePicture> mChoicePictureDataList = new ArrayList<>();
    /** 当前选择的图片对象*/
    private ChoicePicture mCurrentChoicePicture;
    /** 选择图片的对话框*/
    private ChoicePictureDialog mChoicePictureDialog;
    /** 选择图片文件名称*/
    private final String mPictureFileName1 = "startResolvedOrderPicture1.png";
    /**
     * Each of the five slots has its own file name, used for both the camera output file and the
     * resized copy written back. Slots therefore never overwrite each other's images, while a
     * repeat pick into the same slot reuses its name.
     */
    private final String mPictureFileName2 = "startResolvedOrderPicture2.png";
    private final String mPictureFileName3 = "startResolvedOrderPicture3.png";
    private final String mPictureFileName4 = "startResolvedOrderPicture4.png";
    private final String mPictureFileName5 = "startResolvedOrderPicture5.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startresolvedorder);
        setTop(R.id.topview);
        // initView fills mChoicePictureDataList and finds the views, so it must run before
        // setListener and before the state restore below, which both rely on them.
        initView();
        setListener();
        getExtraData();
        // After a recreation the chosen pictures come back, and a camera or album result goes to
        // the slot that was current.
        if (savedInstanceState != null) {
            mCurrentChoicePicture = ChoicePicture.restoreState(mChoicePictureDataList, savedInstanceState);
            // initView drew every slot as unchosen, so the view is redrawn once the restored flags
            // and paths are back.
            resetShowPictureView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the chosen slots and the current target slot. A camera or album result that
        // arrives after a recreation then still has a slot to fill.
        ChoicePicture.saveState(mChoicePictureDataList, mCurrentChoicePicture, outState);
    }

    /**
     * 寻找控件
     */
    private void initView(){
        // 返回按钮
        mImageViewGoBack = (ImageView)findViewById(R.id.imageViewGoBack);
        // 备注信息编辑框
        mEditTextInputMessage = (EditText)findViewById(R.id.editTextInputMessage);
        // -------------图片区域---------------
        // 第1张图片
        mPercentRLInputImage1 = (PercentRelativeLayout)findViewById(R.id.percentRLInputImage1);
        mImageViewInputImage1 = (ImageView)findViewById(R.id.imageViewInputImage1);
        mIamgeViewDeleteImage1 = (ImageView)findViewById(R.id.iamgeViewDeleteImage1);
        // Slots start unchosen, and their list order 0 to 4 matches the indexes that onClick
        // passes to goToZoomActivity and cancelChoicePicture.
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName1, false, mImageViewInputImage1, mPercentRLInputImage1));
        // 第2张图片
        mPercentRLInputImage2 = (PercentRelativeLayout)findViewById(R.id.percentRLInputImage2);
        mImageViewInputImage2 = (ImageView)findViewById(R.id.imageViewInputImage2);
        mIamgeViewDeleteImage2 = (ImageView)findViewById(R.id.iamgeViewDeleteImage2);
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName2, false, mImageViewInputImage2, mPercentRLInputImage2));
        // 第3张图片
        mPercentRLInputImage3 = (PercentRelativeLayout)findViewById(R.id.percentRLInputImage3);
        mImageViewInputImage3 = (ImageView)findViewById(R.id.imageViewInputImage3);
        mIamgeViewDeleteImage3 = (ImageView)findViewById(R.id.iamgeViewDeleteImage3);
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName3, false, mImageViewInputImage3, mPercentRLInputImage3));
        // 第4张图片
        mPercentRLInputImage4 = (PercentRelativeLayout)findViewById(R.id.percentRLInputImage4);
        mImageViewInputImage4 = (ImageView)findViewById(R.id.imageViewInputImage4);
        mIamgeViewDeleteImage4 = (ImageView)findViewById(R.id.iamgeViewDeleteImage4);
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName4, false, mImageViewInputImage4, mPercentRLInputImage4));
        // 第5张图片
        mPercentRLInputImage5 = (PercentRelativeLayout)findViewById(R.id.percentRLInputImage5);
        mImageViewInputImage5 = (ImageView)findViewById(R.id.imageViewInputImage5);
        mIamgeViewDeleteImage5 = (ImageView)findViewById(R.id.iamgeViewDeleteImage5);
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName5, false, mImageViewInputImage5, mPercentRLInputImage5));
        // -------------图片区域---------------
        mImageViewInputImage = (ImageView)findViewById(R.id.imageViewInputImage);
        // With no slot chosen yet, this hides all five containers and shows the add-picture
        // button.
        resetShowPictureView();
        // 确定按钮
        mButtonStartResolvedOrder = (Button)findViewById(R.id.buttonStartResolvedOrder);

    }

    /**
     * 设置监听器
     */
    private void setListener(){
        mImageViewGoBack.setOnClickListener(this);
        mImageViewInputImage.setOnClickListener(this);
        mIamgeViewDeleteImage1.setOnClickListener(this);
        mIamgeViewDeleteImage2.setOnClickListener(this);
        mIamgeViewDeleteImage3.setOnClickListener(this);
        mIamgeViewDeleteImage4.setOnClickListener(this);
        mIamgeViewDeleteImage5.setOnClickListener(this);
        mButtonStartResolvedOrder.setOnClickListener(this);
        mImageViewInputImage1.setOnClickListener(this);
        mImageViewInputImage2.setOnClickListener(this);
        mImageViewInputImage3.setOnClickListener(this);
        mImageViewInputImage4.setOnClickListener(this);
        mImageViewInputImage5.setOnClickListener(this);
    }

    /**
     * 获得传递过来的数据
     */
    private void getExtraData(){
        Intent intent = getIntent();
        // A missing extra leaves its id null, and that null is passed unchanged to the request in
        // startResolvedOrder.
        if (intent.hasExtra(EXTRA_ORDER_ID)) {
            mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
        }
        if (intent.hasExtra(EXTRA_ASSIGN_ID)) {
            mOrderAssignId = intent.getStringExtra(EXTRA_ASSIGN_ID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageViewGoBack:
                finish();
                break;
            case R.id.imageViewInputImage1:
                // Tapping a thumbnail opens its stored path in the zoom screen; goToZoomActivity
                // does nothing if the path is empty.
                goToZoomActivity(mChoicePictureDataList.get(0).getPictureAbsolutelyPath());
                break;
            case R.id.iamgeViewDeleteImage1:
                cancelChoicePicture(0);
                break;
            case R.id.imageViewInputImage2:
                goToZoomActivity(mChoicePictureDataList.get(1).getPictureAbsolutelyPath());
                break;
            case R.id.iamgeViewDeleteImage2:
                cancelChoicePicture(1);
                break;
            case R.id.imageViewInputImage3:
                goToZoomActivity(mChoicePictureDataList.get(2).getPictureAbsolutelyPath());
                break;
            case R.id.iamgeViewDeleteImage3:
                cancelChoicePicture(2);
                break;
            case R.id.imageViewInputImage4:
                goToZoomActivity(mChoicePictureDataList.get(3).getPictureAbsolutelyPath());
                break;
            case R.id.iamgeViewDeleteImage4:
                cancelChoicePicture(3);
                break;
            case R.id.imageViewInputImage5:
                goToZoomActivity(mChoicePictureDataList.get(4).getPictureAbsolutelyPath());
                break;
            case R.id.iamgeViewDeleteImage5:
                cancelChoicePicture(4);
                break;
            case R.id.imageViewInputImage:
                showChoicePictureDialog();
                break;
            case R.id.buttonStartResolvedOrder:
                startResolvedOrder();
                break;
        }
    }

    /**
     * 发送开始处理订单请求
     */
    private void startResolvedOrder(){

        // Unless both the login check and the network check pass, a tap on the confirm button
        // sends nothing.
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {

            String remark = mEditTextInputMessage.getText().toString().trim();// 备注信息
            // Both fixed values are sent unchanged with every start-handling request from this
            // screen.
            final String orderState = "6";
            final String orderErrorCode = "6";

            // The message is passed to CheckTextEmptyUtil for the empty case, and that branch
            // sends nothing. Because of the trim, a remark of only spaces, such as "   ", becomes
            // "" and also blocks the request.
            if (CheckTextEmptyUtil.checkStringIsEmpty(remark, "备注信息不能为空！")) {

            }else {
                List<String> images = new ArrayList<>();
                // Only chosen slots with a non-empty path are collected, in slot order. A deleted
                // slot keeps its old path, but its flag is false, so it is left out.
                for (ChoicePicture choicePicture : mChoicePictureDataList) {
                    if (choicePicture.isChoiced()) {
                        String pictureAbsolutelyPath = choicePicture.getPictureAbsolutelyPath();
                        if (pictureAbsolutelyPath != null && pictureAbsolutelyPath.length() > 0) {
                            images.add(pictureAbsolutelyPath);
                        }
                    }
                }

                if (images.size() <= 0) {
                    ToastUtil.showToastBottom("图片不能为空！", Toast.LENGTH_SHORT);
                } else if (mBiz.sendStartResolvedOrderRequest(mOrderId, mOrderAssignId, orderState, orderErrorCode, remark, images, new HttpRequestResponse() {
                    @Override
                    public void requestFaild(String message) {
                        dismissLoadingDialog();
                        ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void requestSuccessed() {
                        // Sets the static refresh flags of the four order-list fragments, so they
                        // see that an order changed once this screen has closed.
                        AllOrderFragment.isNeedRefresh = true;
                        PendingOrderFragment.isNeedRefresh = true;
                        InPendingOrderFragment.isNeedRefresh = true;
                        ExceptionOrderFragment.isNeedRefresh = true;
                        dismissLoadingDialog();
                        finish();
                        ToastUtil.showToastBottom("订单状态已更改成功！", Toast.LENGTH_SHORT);
                    }
                })) {
                    showLoadingDialog();
                }else {
                    ToastUtil.showToastBottom("发送开始处理订单请求失败！", Toast.LENGTH_SHORT);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the target slot unchosen. For the camera, its path was already
        // set in choicePictureFromCamera1, but the choiced flag stays false, so the slot stays
        // hidden.
        if (resultCode == Activity.RESULT_OK) {
            // 从相机中选取图片
            if (requestCode == mRequestCodeChoicePictureFromCamera) {
                // 从相机中获得照片
                Bitmap photo = BitmapUtil.resizeImage(mCurrentChoicePicture.getPictureAbsolutelyPath(), 500);

                // The resized bitmap is written under the slot's own name into the same cache
                // directory. The returned path replaces the stored one, and the slot is then
                // marked chosen and redrawn.
                String saveBottomImageFilePath = BitmapUtil.writeBimapToFile(photo, mCurrentChoicePicture.getPictureName(), mCacheFileName, 100);
                mCurrentChoicePicture.setPictureAbsolutelyPath(saveBottomImageFilePath);
                mCurrentChoicePicture.setChoiced(true);
                resetShowPictureView();
            }
            // 从相册中选择图片
            if (requestCode == mRequestCodeChoicePictureFromAlbum) {
                // The album pick returns a content Uri in the result Intent, which getBitmap loads
                // using the same 500 argument as the camera path.
                Uri imageUri = data.getData();
                Bitmap photo = BitmapUtil.getBitmap(getApplicationContext(), imageUri, 500);
                String saveBottomImageFilePath = BitmapUtil.writeBimapToFile(photo, mCurrentChoicePicture.getPictureName(), mCacheFileName, 100);
                mCurrentChoicePicture.setPictureAbsolutelyPath(saveBottomImageFilePath);
                mCurrentChoicePicture.setChoiced(true);
                resetShowPictureView();
            }
        }
    }

    /**
     * 显示选择图片的对话框
     */
    private void showChoicePictureDialog(){
        // The dialog is built once and reused. Its two callbacks route to the album and camera
        // pickers, which both choose the target slot before launching.
        if (mChoicePictureDialog == null) {
            mChoicePictureDialog = new ChoicePictureDialog(this);
            // 选择图片对话框上的监听器实现
            mChoicePictureDialog.setChoicePictureInterface(new ChoicePictureDialog.ChoicePictureDialogInterface() {
                @Override
                public void choicePictureFromAlbum() {
                    chicePictureFromAlbum1();
                }

                @Override
                public void choicePictureFromCamera() {
                    choicePictureFromCamera1();
                }
            });
        }

        // The permission is checked on every open. If it is missing, it is requested and the
        // dialog is not shown now; onRequestPermissionsResult reopens it after the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            mChoicePictureDialog.showDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE){
            // An empty grantResults array, as from an interrupted request, is treated as a denial
            // and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 请求读写权限成功
                showChoicePictureDialog();
            }else {
                Toast.makeText(this, "读写权限未开启！", Toast.LENGTH_SHORT).show();
            }
        }else {
            // Request codes other than this screen's are passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 从相册中选择图片
     */
    private void chicePictureFromAlbum1(){
        // Picks the first free slot as the target before launching. When all five are taken,
        // setCurrentChoicePicture shows the limit toast and no picker is started.
        boolean isContinueAddPicture = setCurrentChoicePicture();
        if (isContinueAddPicture) {
            Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(albumIntent, mRequestCodeChoicePictureFromAlbum);
        }
    }

    /**
     * 从相机中选择图片
     */
    private void choicePictureFromCamera1(){
        // The cache directory is checked before any slot is chosen. If it is null there is nowhere
        // to write the photo, so the camera is not launched and the target slot stays unchanged.
        File cacheDirFile = BitmapUtil.getCacheDirFile(mCacheFileName);
        if (cacheDirFile == null) {
            ToastUtil.showToastBottom("内存不足！", Toast.LENGTH_LONG);
        }else {
            boolean isContinueAddPicture = setCurrentChoicePicture();
            if (isContinueAddPicture) {
                File cameraFile = new File(cacheDirFile, mCurrentChoicePicture.getPictureName());
                // The path is stored before launch because onActivityResult reads the photo back
                // from it. EXTRA_OUTPUT tells the camera app to write to the same file.
                mCurrentChoicePicture.setPictureAbsolutelyPath(cameraFile.getAbsolutePath());
                Uri   cameraUri = Uri.fromFile(cameraFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(cameraIntent, mRequestCodeChoicePictureFromCamera);
            }
        }
    }

    /**
     * 重置显示图片的列表
     */
    private void resetShowPictureView(){
        // The flag becomes true as soon as any slot is unchosen, and the add button is shown only
        // then. For example, with all five chosen it is hidden; deleting one shows it again.
        boolean canContinueAddPicture = false;
        for (ChoicePicture choicePicture:mChoicePictureDataList) {
            ImageView showImageView = choicePicture.getShowImageView();
            if (showImageView != null) {
                if (choicePicture.isChoiced()) {
                    choicePicture.getImageViewContiner().setVisibility(View.VISIBLE);
                    // Each redraw reloads every chosen thumbnail from its file using the argument
                    // 100. Landscape bitmaps are turned by 90 degrees, so a 100×60 bitmap is shown
                    // as 60×100.
                    Bitmap bitmap = BitmapUtil.resizeImage(choicePicture.getPictureAbsolutelyPath(), 100);
                    if (bitmap != null) {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            bitmap = BitmapUtil.rotateBitmapAngle(bitmap, 90);
                        }
                    }
                    // A null bitmap is still passed to the view here, so the view clears any
                    // earlier image.
                    showImageView.setImageBitmap(bitmap);
                }else {
                    choicePicture.getImageViewContiner().setVisibility(View.GONE);
                    canContinueAddPicture = true;
                }
            }
        }
        mImageViewInputImage.setVisibility(canContinueAddPicture?View.VISIBLE:View.GONE);
    }

    /**
     * 设置当前选择的图片
     * @return true：还可以继续选择图片
     */
    private boolean setCurrentChoicePicture(){
        // Returns at the first unchosen slot and leaves later slots untouched. For example, with
        // slots 0 and 1 chosen, slot 2 becomes the target.
        boolean isContinueChoicePicture = true;
        for (ChoicePicture choicePicture:mChoicePictureDataList) {
            if (!choicePicture.isChoiced()) {
                mCurrentChoicePicture = choicePicture;
                return isContinueChoicePicture;
            }
        }
        isContinueChoicePicture = false;
        ToastUtil.showToastBottom("已达到可选图片数量上限!", Toast.LENGTH_LONG);
        return isContinueChoicePicture;
    }

    /**
     * 取消选择一张图片
     * @param position 所取消的图片位置
     */
    private void cancelChoicePicture(int position){
        // Positions past the list end are ignored. Only the choiced flag is cleared: slots do not
        // shift, and the next pick fills the first free slot, which may be the one just cleared.
        int maxSize = mChoicePictureDataList.size();
        if (position < maxSize) {
            ChoicePicture choicePicture = mChoicePictureDataList.get(position);
            if (choicePicture != null) {
                choicePicture.setChoiced(false);
                resetShowPictureView();
            }
        }
    }

    /**
     * 跳转到图片展示界面
     * @param zoomImageViewUrl 图片的URL
     */
    private void goToZoomActivity(String zoomImageViewUrl){
        // The intent is always built, but it is started only when the path is non-empty, and it
        // carries the path under the "EXTRA_IMAGE_URL" key.
        Intent intent = new Intent(StartResolvedOrderActivity.this, ZoomImageviewActivity.class);
        if (!TextUtils.isEmpty(zoomImageViewUrl)) {
            intent.putExtra("EXTRA_IMAGE_URL", zoomImageViewUrl);
            startActivity(intent);
        }
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(){
        // The loading dialog is created on first use and then reused for every later request from
        // this screen.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog();
    }


    /**
     * 关闭加载对话框
     */
    private void dismissLoadingDialog(){
        // Does nothing if no request ever created the dialog, which can happen when a callback
        // arrives without showLoadingDialog having run.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}
