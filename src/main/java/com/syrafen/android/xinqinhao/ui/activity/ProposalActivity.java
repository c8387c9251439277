/*
 * Lets a logged-in user type a proposal message, attach up to five pictures from the album or the
 * camera, and submit both through ProposalBiz. Five ChoicePicture slots are built in initView, and
 * each ties a file name to a thumbnail ImageView and its container. Before a picker or camera
 * starts, setCurrentChoicePicture reserves the first unchosen slot. onActivityResult then writes
 * the resized image into that slot, and resetShowPictureView redraws every slot and the add button
 * from the list. Opening the picker first needs READ_EXTERNAL_STORAGE, and the dialog reopens once
 * the permission is granted.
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
import com.syrafen.android.xinqinhao.module.ProposalBiz;
import com.syrafen.android.xinqinhao.util.BitmapUtil;
import com.syrafen.android.xinqinhao.util.CheckTextEmptyUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProposalActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImageViewGoBack;
    private EditText mEditTextInputMessage;
    private PercentRelativeLayout mPercentRLInputImage1;
    private ImageView mImageViewInputImage1;
    private ImageView mIamgeViewDeleteImage1;
    private PercentRelativeLayout mPercentRLInputImage2;
    private ImageView mImageViewInputImage2;
    private ImageView mIamgeViewDeleteImage2;
    private PercentRelativeLayout mPercentRLInputImage3;
    private ImageView mImageViewInputImage3;
    private ImageView mIamgeViewDeleteImage3;
    private PercentRelativeLayout mPercentRLInputImage4;
    private ImageView mImageViewInputImage4;
    private ImageView mIamgeViewDeleteImage4;
    private PercentRelativeLayout mPercentRLInputImage5;
    private ImageView mImageViewInputImage5;
    private ImageView mIamgeViewDeleteImage5;
    /**
     * The add-picture button; resetShowPictureView shows it only while at least one slot with a
     * thumbnail is still unchosen.
     */
    private ImageView mImageViewInputImage;
    private Button mButtonSubmitProposal;
    /*other*/
    private ProposalBiz mBiz = new ProposalBiz();
    private LoadingDialog mLoadingDialog;
    private ChoicePictureDialog mChoicePictureDialog;
    /**
     * Slot order is fixed by initView: index 0 to 4 matches views 1 to 5, and the zoom and delete
     * cases in onClick rely on those indices.
     */
    private List<ChoicePicture> mChoicePictureDataList = new ArrayList<ChoicePicture>();
    /**
     * The slot that the pending album or camera result will fill; it stays null until
     * setCurrentChoicePicture first succeeds or a saved state restores it.
     */
    private ChoicePicture mCurrentChoicePicture;
    private final String mCacheFileName = "comwroldunionandroid2016";//照片的缓存文件夹
    /**
     * Each slot has its own name, so camera captures for different slots land in different files
     * inside the cache folder.
     */
    private final String mPictureFileName1 = "proposal.png";//图片名，在照相时使用
    private final String mPictureFileName2 = "proposa2.png";//图片名，在照相时使用
    private final String mPictureFileName3 = "proposa3.png";//图片名，在照相时使用
    private final String mPictureFileName4 = "proposa4.png";//图片名，在照相时使用
    private final String mPictureFileName5 = "proposa5.png";//图片名，在照相时使用
    /**
     * The two picture request codes decide which branch of onActivityResult handles a returned
     * result.
     */
    private static final int mRequestCodeChoicePictureFromAlbum = 105;//选择照片，从相册中获取
    private static final int mRequestCodeChoicePictureFromCamera = 194;//选择照片，拍照获取
    /**
     * Matched in onRequestPermissionsResult to reopen the picture dialog after a grant.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;//权限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proposal);
		setTop(R.id.topview);
        // initView must run before setListener, which needs the views, and before restoreState,
        // which is handed the already filled five-slot list.
        initView();
        setListener();
        // After a recreation the chosen pictures come back, and a camera or album result goes to
        // the slot that was current.
        if (savedInstanceState != null) {
            mCurrentChoicePicture = ChoicePicture.restoreState(mChoicePictureDataList, savedInstanceState);
            resetShowPictureView();
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores every slot's state and the current slot, which onCreate reads back after a
        // recreation.
        ChoicePicture.saveState(mChoicePictureDataList, mCurrentChoicePicture, outState);
    }
	
	private void initView(){
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mEditTextInputMessage = (EditText) findViewById(R.id.editTextInputMessage);
        mPercentRLInputImage1 = (PercentRelativeLayout) findViewById(R.id.percentRLInputImage1);
        mImageViewInputImage1 = (ImageView) findViewById(R.id.imageViewInputImage1);
        mIamgeViewDeleteImage1 = (ImageView) findViewById(R.id.iamgeViewDeleteImage1);

        // Slots start unchosen; the delete icon is not kept in the slot and is only wired to a
        // click in setListener.
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName1,false,mImageViewInputImage1,mPercentRLInputImage1));

        mPercentRLInputImage2 = (PercentRelativeLayout) findViewById(R.id.percentRLInputImage2);
        mImageViewInputImage2 = (ImageView) findViewById(R.id.imageViewInputImage2);
        mIamgeViewDeleteImage2 = (ImageView) findViewById(R.id.iamgeViewDeleteImage2);
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName2,false,mImageViewInputImage2,mPercentRLInputImage2));

        mPercentRLInputImage3 = (PercentRelativeLayout) findViewById(R.id.percentRLInputImage3);
        mImageViewInputImage3 = (ImageView) findViewById(R.id.imageViewInputImage3);
        mIamgeViewDeleteImage3 = (ImageView) findViewById(R.id.iamgeViewDeleteImage3);
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName3,false,mImageViewInputImage3,mPercentRLInputImage3));

        mPercentRLInputImage4 = (PercentRelativeLayout) findViewById(R.id.percentRLInputImage4);
        mImageViewInputImage4 = (ImageView) findViewById(R.id.imageViewInputImage4);
        mIamgeViewDeleteImage4 = (ImageView) findViewById(R.id.iamgeViewDeleteImage4);
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName4,false,mImageViewInputImage4,mPercentRLInputImage4));

        mPercentRLInputImage5 = (PercentRelativeLayout) findViewById(R.id.percentRLInputImage5);
        mImageViewInputImage5 = (ImageView) findViewById(R.id.imageViewInputImage5);
        mIamgeViewDeleteImage5 = (ImageView) findViewById(R.id.iamgeViewDeleteImage5);
        mChoicePictureDataList.add(new ChoicePicture(mPictureFileName5,false,mImageViewInputImage5,mPercentRLInputImage5));

        mImageViewInputImage = (ImageView) findViewById(R.id.imageViewInputImage);
        // With every slot unchosen, this hides all five containers and shows the add button.
        resetShowPictureView();

        mButtonSubmitProposal = (Button) findViewById(R.id.buttonSubmitProposal);

	}
	
	private void setListener() {
		mImageViewGoBack.setOnClickListener(this);
        mImageViewInputImage.setOnClickListener(this);
        mIamgeViewDeleteImage1.setOnClickListener(this);
        mIamgeViewDeleteImage2.setOnClickListener(this);
        mIamgeViewDeleteImage3.setOnClickListener(this);
        mIamgeViewDeleteImage4.setOnClickListener(this);
        mIamgeViewDeleteImage5.setOnClickListener(this);
        mButtonSubmitProposal.setOnClickListener(this);
        mImageViewInputImage1.setOnClickListener(this);
        mImageViewInputImage2.setOnClickListener(this);
        mImageViewInputImage3.setOnClickListener(this);
        mImageViewInputImage4.setOnClickListener(this);
        mImageViewInputImage5.setOnClickListener(this);

	}
	
	/**
	 * Thumbnail n opens slot n-1 in the zoom screen, delete icon n unchooses slot n-1, and the add
	 * button opens the picture dialog after the permission check.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.imageViewGoBack:
	            finish();
	            break;
            case R.id.imageViewInputImage1:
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
            case R.id.buttonSubmitProposal:
                submitProposal();
                break;
		}
	}

    /**
     * Stops at the first failing check, in this order: login, network, then a non-empty message;
     * whitespace-only text is trimmed to empty before the empty check.
     */
    private void submitProposal() {
        if(!LoginUtils.checkUserIsLogin()){
            return;
        }
        if(!NetworkUtil.checkNetWorkAvailable()){
            return;
        }
        String message = mEditTextInputMessage.getText().toString().trim();
        if(CheckTextEmptyUtil.checkStringIsEmpty(message,"意见不能为空！")){
            return;
        }
        // Only chosen slots with a non-empty path are sent, in slot order. For example, with slots
        // 1 and 3 chosen the list holds two paths, slot 1 first. The isChoiced test matters
        // because a deleted slot keeps its old path.
        List<String> choicedPicturesPath = new ArrayList<String>();
        for(ChoicePicture picture : mChoicePictureDataList){
            if(picture.isChoiced()){
                String path = picture.getPictureAbsolutelyPath();
                if(path != null && path.length() > 0){
                    choicedPicturesPath.add(path);
                }
            }
        }
        // A true return means the request went out, so the loading dialog is shown and both
        // callbacks dismiss it; false shows a failure toast with no dialog.
        if(mBiz.sendSubmitProposalRequest(message, choicedPicturesPath, new HttpRequestResponse() {
            @Override
            public void requestFaild(String message) {
                dismissLoadingDialog();
                // String.valueOf turns a null failure message into the text "null" instead of
                // passing null on.
                ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
            }

            @Override
            public void requestSuccessed() {
                dismissLoadingDialog();
                // On success the screen closes, then two toasts follow, one short and one long.
                finish();
                ToastUtil.showToastBottom("提交意见建议成功", Toast.LENGTH_SHORT);
                ToastUtil.showToastBottom("感谢您的建议，我们会提升自己，为您带来更好服务!", Toast.LENGTH_LONG);

            }
        })){
            showLoadingDialog();
        }else{
            ToastUtil.showToastBottom("发提交意见建议请求失败！", Toast.LENGTH_SHORT);
        }

    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果请求成功
		if(resultCode == Activity.RESULT_OK){
			// mCurrentChoicePicture was set by setCurrentChoicePicture before the picker or camera
			// was started (and restored in onCreate after a recreation), so this result always
			// belongs to that slot.
			if(requestCode == mRequestCodeChoicePictureFromCamera){//如果是拍照
				// The camera wrote the full photo to the path set in choicePictureFromCamera1.
				// That photo is reloaded through resizeImage with 500, rewritten under the slot's
				// name in the cache folder at quality 100, and the slot's path becomes the
				// returned path.
				Bitmap bitmap = BitmapUtil.resizeImage(mCurrentChoicePicture.getPictureAbsolutelyPath(),500);
				String localMyPictureUrl = BitmapUtil.writeBimapToFile(bitmap,mCurrentChoicePicture.getPictureName(),mCacheFileName,100);
                mCurrentChoicePicture.setPictureAbsolutelyPath(localMyPictureUrl);
                mCurrentChoicePicture.setChoiced(true);
                resetShowPictureView();
		 	}
			if (requestCode == mRequestCodeChoicePictureFromAlbum) {//如果是从相册选择
	            // The picked content Uri is decoded with the same 500 argument and written the
	            // same way as a camera photo, so either source ends as a cache-folder file named
	            // after the slot.
	            Uri selectedImage = data.getData();
	            Bitmap bitmap = BitmapUtil.getBitmap(this.getApplicationContext(), selectedImage,500);
	            String localMyPictureUrl = BitmapUtil.writeBimapToFile(bitmap,mCurrentChoicePicture.getPictureName(),mCacheFileName,100);
	            mCurrentChoicePicture.setPictureAbsolutelyPath(localMyPictureUrl);
                mCurrentChoicePicture.setChoiced(true);
                resetShowPictureView();
			}
		}
	}
	
	/**
	 * The dialog is created once and reused, and its two callbacks route to the album and camera
	 * methods. Without the permission, a request is made instead of showing the dialog; a grant
	 * calls back here, and the check then passes.
	 */
	private void showChoicePictureDialog(){
		if(mChoicePictureDialog == null){
			mChoicePictureDialog = new ChoicePictureDialog(this);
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
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请READ_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }else{
            mChoicePictureDialog.showDialog();
        }
	}

    //权限结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty grantResults array, as when the request is interrupted, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showChoicePictureDialog();
                } else {
                    Toast.makeText(this, "读写权限未开启！", Toast.LENGTH_SHORT).show();
                }
            }
            // Reached after either branch, so super is not called for this request code.
            return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	private void chicePictureFromAlbum1(){
        // When all five slots are chosen, setCurrentChoicePicture shows the limit toast and the
        // picker is not started.
        if(setCurrentChoicePicture()){
            Intent choicePictureIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(choicePictureIntent, mRequestCodeChoicePictureFromAlbum);
        }

	}
	
	private void choicePictureFromCamera1(){
        // The cache folder is checked before a slot is reserved, so a null folder only shows a
        // toast and leaves mCurrentChoicePicture as it was.
        File cacheDirFile = BitmapUtil.getCacheDirFile(mCacheFileName);
        if(cacheDirFile == null){
            ToastUtil.showToastBottom("内存不足！", Toast.LENGTH_LONG);
        }else if(setCurrentChoicePicture()){
            File takePictureFile = new File(cacheDirFile, mCurrentChoicePicture.getPictureName());
            // The path is set before the capture so onActivityResult can read the photo there, and
            // so it is saved if the screen is recreated meanwhile. The slot stays unchosen until
            // RESULT_OK, so a cancelled capture leaves it free.
            mCurrentChoicePicture.setPictureAbsolutelyPath(takePictureFile.getAbsolutePath());
            Uri uri = Uri.fromFile(takePictureFile);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, mRequestCodeChoicePictureFromCamera);
        }
	}

    /**
     * Rebuilds every thumbnail from the list. Chosen slots decode their file with the argument
     * 100, a landscape bitmap (width greater than height) is rotated 90 degrees, and a null bitmap
     * clears the image. For example, all five chosen hides the add button, and deleting one shows
     * it again.
     */
    private void resetShowPictureView(){
        boolean continueAddPicture = false;
        for(ChoicePicture picture : mChoicePictureDataList){
            ImageView imageView = picture.getShowImageView();
            // A slot without an ImageView is skipped and has no effect on the add button.
            if(imageView != null){
                if(picture.isChoiced()){
                    picture.getImageViewContiner().setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapUtil.resizeImage(picture.getPictureAbsolutelyPath(),100);
                    if(bitmap != null){
                        if(bitmap.getWidth() > bitmap.getHeight()){
                            bitmap = BitmapUtil.rotateBitmapAngle(bitmap, 90);
                        }
                    }
                    imageView.setImageBitmap(bitmap);
                }else{
                    picture.getImageViewContiner().setVisibility(View.GONE);
                    continueAddPicture = true;
                }
            }
        }
        mImageViewInputImage.setVisibility(continueAddPicture? View.VISIBLE:View.GONE);
    }

    /**
     * Picks the first unchosen slot in list order. With slots 1 to 4 chosen and slot 2 then
     * deleted, the next picture fills slot 2, not slot 5. With nothing free it returns false and
     * leaves mCurrentChoicePicture unchanged.
     */
    private boolean setCurrentChoicePicture(){
        boolean isReturn = false;
        for(ChoicePicture picture : mChoicePictureDataList){
            if(!picture.isChoiced()){
                mCurrentChoicePicture = picture;
                isReturn = true;
                break;
            }
        }
        if(!isReturn){
            ToastUtil.showToastBottom("已达到可选图片数量上限!", Toast.LENGTH_LONG);
        }
        return isReturn;
    }

    /**
     * Only clears the flag; the path and file stay, and resetShowPictureView hides the container.
     * Positions at or beyond the list size are ignored.
     */
    private void cancelChoicePicture(int position){
        if(position < mChoicePictureDataList.size()){
            ChoicePicture picture = mChoicePictureDataList.get(position);
            if(picture != null){
                picture.setChoiced(false);
                resetShowPictureView();
            }
        }
    }

    /**
     * A null or empty path starts nothing; otherwise the path is passed under "EXTRA_IMAGE_URL".
     */
    private void goToZoomActivity(String pictureUrl){
        Intent intent = new Intent(this,ZoomImageviewActivity.class);
        if(!TextUtils.isEmpty(pictureUrl)){
            intent.putExtra("EXTRA_IMAGE_URL", pictureUrl);
            startActivity(intent);
        }
    }

    /**
     * Created on first use and reused for later submissions.
     */
    private void showLoadingDialog(){
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog();
    }

    private void dismissLoadingDialog(){
        // Does nothing if no request has shown the dialog yet.
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }
	
}
