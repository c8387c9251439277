/*
 * Lets a user complete an order by typing a required remark and attaching one to five pictures
 * taken with the camera or picked from the album, then sending them along with the order and
 * assignment ids from the launching intent. The five picture slots are ChoicePicture entries in
 * mChoicePictureDataList. Before a camera or album launch, setCurrentChoicePicture picks the first
 * free slot. When the result comes back, onActivityResult writes the scaled image to a file under
 * that slot's name and marks the slot chosen, and resetShowPictureView redraws every slot and the
 * add button from the list. Sending goes through OrderQueryBiz, whose callback closes the loading
 * dialog and, on success, flags two order lists for refresh and closes the screen.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.Manifest;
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
import com.syrafen.android.xinqinhao.ui.fragment.InPendingOrderFragment;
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
 *  完成订单解决界面
 */
public class FinishResolvedOrderActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Keys read by getExtraData; a launcher that leaves one out leaves the matching id null, and
	 * that null is still passed to the finish request.
	 */
	public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
	public static final String EXTRA_ASSIGN_ID = "EXTRA_ASSIGN_ID";
	
	/**
	 * Sends the finish request; one instance lives for the activity's lifetime.
	 */
	private OrderQueryBiz			mBiz						= new OrderQueryBiz();
	private ImageView				mImageViewGoBack;
	private EditText 				mEditTextInputMessage;
	private PercentRelativeLayout 	mPercentRLInputImage1;
	private ImageView 				mImageViewInputImage1;
	private ImageView 				mIamgeViewDeleteImage1;
	private PercentRelativeLayout 	mPercentRLInputImage2;
	private ImageView 				mImageViewInputImage2;
	private ImageView 				mIamgeViewDeleteImage2;
	private PercentRelativeLayout 	mPercentRLInputImage3;
	private ImageView 				mImageViewInputImage3;
	private ImageView 				mIamgeViewDeleteImage3;
	private PercentRelativeLayout 	mPercentRLInputImage4;
	private ImageView 				mImageViewInputImage4;
	private ImageView 				mIamgeViewDeleteImage4;
	private PercentRelativeLayout 	mPercentRLInputImage5;
	private ImageView 				mImageViewInputImage5;
	private ImageView 				mIamgeViewDeleteImage5;
	/**
	 * The add-picture button; resetShowPictureView hides it once all five slots hold a picture.
	 */
	private ImageView 				mImageViewInputImage;
	private Button 					mButtonFinishResolvedOrder;
	
	
	/**
	 * The five slots in screen order. initView adds them, so index 0 to 4 matches the numbered
	 * zoom and delete ids handled in onClick.
	 */
	private List<ChoicePicture>		mChoicePictureDataList			= new ArrayList<ChoicePicture>();
	private ChoicePictureDialog		mChoicePictureDialog;
	private LoadingDialog			mLoadingDialog;
	
	/**
	 *  存放图片的文件夹名称
	 */
	private final String 	mCacheFileName						= "comwroldunionandroid2016";
	/**
	 * Each slot keeps one fixed file name, so every picture placed in that slot is written under
	 * the same name in the cache folder.
	 */
	private final String	mPictureFileName1					= "startResolvedOrderPicture1.png";
	private final String	mPictureFileName2					= "startResolvedOrderPicture2.png";
	private final String	mPictureFileName3					= "startResolvedOrderPicture3.png";
	private final String	mPictureFileName4					= "startResolvedOrderPicture4.png";
	private final String	mPictureFileName5					= "startResolvedOrderPicture5.png";
	
	/**
	 * Slot waiting for a camera or album result; it is set by setCurrentChoicePicture just before
	 * startActivityForResult and read in onActivityResult.
	 */
	private ChoicePicture	mCurrentChoicePicture;
	/**
	 * Request codes that onActivityResult uses to tell album results from camera results; they
	 * only need to differ from each other.
	 */
	private static final int mRequestCodeChoicePictureFromAlbum = 105;
	private static final int mRequestCodeChoicePictureFromCamera= 194;
	/**
	 * Matched in onRequestPermissionsResult to recognise the storage permission request made by
	 * showChoicePictureDialog.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE	= 1;
	
	/**
	 * Ids taken from the intent and passed unchanged to sendFinishResolvedOrderRequest.
	 */
	private String			mOrderId;
	private String			mOrderAssignId;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishresolvedorder);
		setTop(R.id.topview);
		// initView fills the view fields and the slot list; setListener and the state restore
		// below both rely on them, so it has to run first.
		initView();
		setListener();
		getExtraData();
		// After a recreation the chosen pictures come back, and a camera or album result goes to
		// the slot that was current.
		if (savedInstanceState != null) {
			// The restore hands back the slot that was current, so a result arriving after
			// recreation still has a target.
			mCurrentChoicePicture = ChoicePicture.restoreState(mChoicePictureDataList, savedInstanceState);
			resetShowPictureView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ChoicePicture.saveState(mChoicePictureDataList, mCurrentChoicePicture, outState);
	}
	
	/**
	 *   初始化控件
	 */
	private void initView() {
		
		mImageViewGoBack						= (ImageView) findViewById(R.id.imageViewGoBack);
		
		mEditTextInputMessage					= (EditText) findViewById(R.id.editTextInputMessage);
		mPercentRLInputImage1					= (PercentRelativeLayout) findViewById(R.id.percentRLInputImage1);
		mImageViewInputImage1					= (ImageView) findViewById(R.id.imageViewInputImage1);
		mIamgeViewDeleteImage1					= (ImageView) findViewById(R.id.iamgeViewDeleteImage1);
		// Every slot starts unchosen with its thumbnail view and container; resetShowPictureView
		// shows or hides the container from the chosen flag.
		this.mChoicePictureDataList.add(new ChoicePicture(mPictureFileName1, false, mImageViewInputImage1, mPercentRLInputImage1));
		
		mPercentRLInputImage2					= (PercentRelativeLayout) findViewById(R.id.percentRLInputImage2);
		mImageViewInputImage2					= (ImageView) findViewById(R.id.imageViewInputImage2);
		mIamgeViewDeleteImage2					= (ImageView) findViewById(R.id.iamgeViewDeleteImage2);
		this.mChoicePictureDataList.add(new ChoicePicture(mPictureFileName2, false, mImageViewInputImage2, mPercentRLInputImage2));
		
		mPercentRLInputImage3					= (PercentRelativeLayout) findViewById(R.id.percentRLInputImage3);
		mImageViewInputImage3					= (ImageView) findViewById(R.id.imageViewInputImage3);
		mIamgeViewDeleteImage3					= (ImageView) findViewById(R.id.iamgeViewDeleteImage3);
		this.mChoicePictureDataList.add(new ChoicePicture(mPictureFileName3, false, mImageViewInputImage3, mPercentRLInputImage3));
		
		mPercentRLInputImage4					= (PercentRelativeLayout) findViewById(R.id.percentRLInputImage4);
		mImageViewInputImage4					= (ImageView) findViewById(R.id.imageViewInputImage4);
		mIamgeViewDeleteImage4					= (ImageView) findViewById(R.id.iamgeViewDeleteImage4);
		this.mChoicePictureDataList.add(new ChoicePicture(mPictureFileName4, false, mImageViewInputImage4, mPercentRLInputImage4));
		
		mPercentRLInputImage5					= (PercentRelativeLayout) findViewById(R.id.percentRLInputImage5);
		mImageViewInputImage5					= (ImageView) findViewById(R.id.imageViewInputImage5);
		mIamgeViewDeleteImage5					= (ImageView) findViewById(R.id.iamgeViewDeleteImage5);
		this.mChoicePictureDataList.add(new ChoicePicture(mPictureFileName5, false, mImageViewInputImage5, mPercentRLInputImage5));
		
		mImageViewInputImage					= (ImageView) findViewById(R.id.imageViewInputImage);
		// mImageViewInputImage must be found before this call because resetShowPictureView sets
		// its visibility; with no slot chosen yet, all containers are hidden and the add button
		// shows.
		this.resetShowPictureView();
		
		mButtonFinishResolvedOrder				= (Button) findViewById(R.id.buttonFinishResolvedOrder);
	}
	
	/**
	 *   设置监听
	 */
	private void setListener() {
		
		mImageViewGoBack.setOnClickListener(this);
		
		mImageViewInputImage.setOnClickListener(this);
		mIamgeViewDeleteImage1.setOnClickListener(this);
		mIamgeViewDeleteImage2.setOnClickListener(this);
		mIamgeViewDeleteImage3.setOnClickListener(this);
		mIamgeViewDeleteImage4.setOnClickListener(this);
		mIamgeViewDeleteImage5.setOnClickListener(this);
		
		mButtonFinishResolvedOrder.setOnClickListener(this);
		
		// 点击缩放选中的图片
		mImageViewInputImage1.setOnClickListener(this);
		mImageViewInputImage2.setOnClickListener(this);
		mImageViewInputImage3.setOnClickListener(this);
		mImageViewInputImage4.setOnClickListener(this);
		mImageViewInputImage5.setOnClickListener(this);
		
	}
	
	/**
	 *   获取从意图中传递过来的新的数据
	 */
	private void getExtraData() {
		Intent intent = getIntent();
		// Each id is read only if present, so a missing extra leaves the field null.
		if (intent.hasExtra(EXTRA_ORDER_ID)) {
			mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
		}
		if (intent.hasExtra(EXTRA_ASSIGN_ID)) {
			mOrderAssignId = intent.getStringExtra(EXTRA_ASSIGN_ID);
		}
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.imageViewGoBack:
			finish();
			break;
			
		// 选中的图片进行缩放
		case R.id.imageViewInputImage1:
			// Thumbnails can only be tapped while their container is visible, meaning the slot is
			// chosen; goToZoomActivity starts nothing if the path is empty.
			this.goToZoomActivity(mChoicePictureDataList.get(0).getPictureAbsolutelyPath());
			break;
		case R.id.iamgeViewDeleteImage1:
			// Deleting only clears the chosen flag; the slot keeps its path and becomes free for
			// setCurrentChoicePicture to reuse if it is the earliest free slot.
			this.cancelChoicePicture(0);
			break;
			
		case R.id.imageViewInputImage2:
			this.goToZoomActivity(mChoicePictureDataList.get(1).getPictureAbsolutelyPath());
			break;
		case R.id.iamgeViewDeleteImage2:
			this.cancelChoicePicture(1);
			break;
			
		case R.id.imageViewInputImage3:
			this.goToZoomActivity(mChoicePictureDataList.get(2).getPictureAbsolutelyPath());
			break;
		case R.id.iamgeViewDeleteImage3:
			this.cancelChoicePicture(2);
			break;
			
		case R.id.imageViewInputImage4:
			this.goToZoomActivity(mChoicePictureDataList.get(3).getPictureAbsolutelyPath());
			break;
		case R.id.iamgeViewDeleteImage4:
			this.cancelChoicePicture(3);
			break;
			
		case R.id.imageViewInputImage5:
			this.goToZoomActivity(mChoicePictureDataList.get(4).getPictureAbsolutelyPath());
			break;
		case R.id.iamgeViewDeleteImage5:
			this.cancelChoicePicture(4);
			break;
			
		case R.id.imageViewInputImage:
			this.showChoicePictureDialog();
			break;
		case R.id.buttonFinishResolvedOrder:
			this.finishResolvedOrder();
			break;

		default:
			break;
		}
	}
	
	/**
	 *   完成订单解决
	 */
	private void finishResolvedOrder() {

		// Nothing is sent unless the user is logged in and the network is available; if either
		// check fails, this code shows no message of its own.
		if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
			// 获取文本框中输入要发送的信息
			String userSendMessage = mEditTextInputMessage.getText().toString().trim();
			// Stops when the trimmed remark is empty, handing the check the message text to use.
			if (CheckTextEmptyUtil.checkStringIsEmpty(userSendMessage, "备注信息不能为空！")) {
				return;
			}
			List<String> uploadPicturesPath = new ArrayList<String>();
			String tempLocalPicturePath;
			// Collects the paths of chosen slots in slot order and skips null or empty paths; with
			// slots 1 and 3 chosen, the list holds two paths in that order.
			for (ChoicePicture choicePicture : mChoicePictureDataList) {
				if (choicePicture.isChoiced()) {
					tempLocalPicturePath = choicePicture.getPictureAbsolutelyPath();
					if (tempLocalPicturePath != null && tempLocalPicturePath.length() > 0) {
						uploadPicturesPath.add(tempLocalPicturePath);
					}
				}
			}
			// At least one picture is required, so a remark on its own is rejected.
			if (uploadPicturesPath.size() <= 0) {
				ToastUtil.showToastBottom("图片不能为空！", Toast.LENGTH_SHORT);
			} else {
				// The return value says whether the request was dispatched. The loading dialog
				// opens only in that case, and both callbacks close it.
				boolean isRequestSended = mBiz.sendFinishResolvedOrderRequest(mOrderId, mOrderAssignId, "7", "7", userSendMessage, uploadPicturesPath, new HttpRequestResponse() {
					@Override
					public void requestSuccessed() {
						// Static flags read by the two order-list fragments, set so they reflect
						// the changed order state.
						AllOrderFragment.isNeedRefresh = true;
						InPendingOrderFragment.isNeedRefresh = true;
						dismissLoadingDialog();
						finish();
						ToastUtil.showToastBottom("订单状态已更改成功！", Toast.LENGTH_SHORT);
					}

					@Override
					public void requestFaild(String errorMessage) {
						dismissLoadingDialog();
						// String.valueOf shows a null error message as the text "null" instead of
						// throwing.
						ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
					}
				});
				if (isRequestSended) {
					this.showLoadingDialog();
				} else {
					ToastUtil.showToastBottom("发送订单处理完成请求失败！", Toast.LENGTH_SHORT);
				}
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the current slot unchosen, so it stays free for the next
		// attempt.
		if (resultCode == RESULT_OK) {
			if (requestCode == mRequestCodeChoicePictureFromCamera) {
				// The camera wrote the full image to the path stored in choicePictureFromCamera1.
				// The image is reloaded scaled with 500, written back under the slot's name at
				// quality 100, and the slot's path is replaced by the path that comes back.
				Bitmap bitmap = BitmapUtil.resizeImage(mCurrentChoicePicture.getPictureAbsolutelyPath(), 500);
				String filePath = BitmapUtil.writeBimapToFile(bitmap, mCurrentChoicePicture.getPictureName(), mCacheFileName, 100);
				mCurrentChoicePicture.setPictureAbsolutelyPath(filePath);
				mCurrentChoicePicture.setChoiced(true);
				resetShowPictureView();
			}
			if (requestCode == mRequestCodeChoicePictureFromAlbum) {
				// The album returns a content Uri instead of a file path, so the bitmap is decoded
				// through the application context.
				Uri uri = data.getData();
				Bitmap bitmap = BitmapUtil.getBitmap(getApplicationContext(), uri, 500);
				String filePath = BitmapUtil.writeBimapToFile(bitmap, mCurrentChoicePicture.getPictureName(), mCacheFileName, 100);
				mCurrentChoicePicture.setPictureAbsolutelyPath(filePath);
				mCurrentChoicePicture.setChoiced(true);
				resetShowPictureView();
			}
		}
	}
	
	// 弹出选择图片对话框
	private void showChoicePictureDialog() {
		// The dialog is built once and reused; its two callbacks route to the camera and album
		// methods.
		if (mChoicePictureDialog == null) {
			mChoicePictureDialog = new ChoicePictureDialog(this);
			mChoicePictureDialog.setChoicePictureInterface(new ChoicePictureDialog.ChoicePictureDialogInterface() {
				@Override
				public void choicePictureFromCamera() {
					choicePictureFromCamera1();
				}
				@Override
				public void choicePictureFromAlbum() {
					chicePictureFromAlbum1();
				}
			});
		}
		// Permission is checked on every tap. If it has not been granted, the dialog opens only
		// after a grant, from onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, 
			    	new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 
			    	MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
		} else {
			mChoicePictureDialog.showDialog();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
	    	// An empty grantResults array, which comes back when the request is interrupted,
	    	// counts as a denial. Calling showChoicePictureDialog again re-checks the permission
	    	// before showing the dialog.
	    	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showChoicePictureDialog();
			} else {
				Toast.makeText(this, "读写权限未开启！", Toast.LENGTH_SHORT).show();
			}
	    } else {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	

	/**
	 *   从相册中选择图片
	 */
	private void chicePictureFromAlbum1() {
		// 设置要选中的图片
		if (setCurrentChoicePicture()) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, mRequestCodeChoicePictureFromAlbum);
		}
	}
	
	/**
	 *   从照相机中获取图片
	 */
	private void choicePictureFromCamera1() {
		File file = BitmapUtil.getCacheDirFile(mCacheFileName);
		// A null folder means there is nowhere to put the camera output, so the user is told and
		// no slot is claimed.
		if (file == null) {
			ToastUtil.showToastBottom("内存不足！", Toast.LENGTH_LONG);
		} else {
			if (setCurrentChoicePicture()) {
				// The target file is named after the slot, and its path is stored before the
				// launch so onActivityResult knows where the camera wrote.
				file = new File(file, mCurrentChoicePicture.getPictureName());
				mCurrentChoicePicture.setPictureAbsolutelyPath(file.getAbsolutePath());
				Uri uri = Uri.fromFile(file);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, mRequestCodeChoicePictureFromCamera);
			}
		}
	}
	
	/**
	 *   重新设置图片显示的界面
	 */
	private void resetShowPictureView() {
		ImageView imageView;
		boolean canContinueAddPicture = false;
		// Slots with no image view are skipped. Chosen slots show a thumbnail decoded at 100, and
		// landscape bitmaps are turned 90 degrees, so a 400x300 image shows as portrait.
		for (ChoicePicture choicePicture : mChoicePictureDataList) {
			imageView = choicePicture.getShowImageView();
			if (imageView != null) {
				if (choicePicture.isChoiced()) {
					choicePicture.getImageViewContiner().setVisibility(View.VISIBLE);
					Bitmap bitmap = BitmapUtil.resizeImage(choicePicture.getPictureAbsolutelyPath(), 100);
					if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
						bitmap = BitmapUtil.rotateBitmapAngle(bitmap, 90);
					}
					imageView.setImageBitmap(bitmap);
				} else {
					choicePicture.getImageViewContiner().setVisibility(View.GONE);
					// Any unchosen slot keeps the add button visible; only when all five are
					// chosen does it disappear.
					canContinueAddPicture = true;
				}
			}
		}
		mImageViewInputImage.setVisibility(canContinueAddPicture ? View.VISIBLE : View.GONE);
	}
	
	/**
	 *   选择当前选择的图片
	 */
	private boolean setCurrentChoicePicture() {
		// Takes the first unchosen slot in list order; with slots 0 and 1 chosen and slot 2 free,
		// slot 2 becomes current.
		for (ChoicePicture choicePicture : mChoicePictureDataList) {
			if (!choicePicture.isChoiced()) {
				mCurrentChoicePicture = choicePicture;
				return true;
			}
		}
		ToastUtil.showToastBottom("已达到可选图片数量上限!", Toast.LENGTH_LONG);
		return false;
	}
	
	/**
	 *   删除选择的图片
	 */
	private void cancelChoicePicture(int position) {
		int size = mChoicePictureDataList.size();
		// Positions at or past the list end are ignored.
		if (position < size) {
			ChoicePicture choicePicture = mChoicePictureDataList.get(position);
			if (choicePicture != null) {
				choicePicture.setChoiced(false);
				resetShowPictureView();
			}
		}
	}
	
	/**
	 *   跳转到缩放图片的界面
	 */
	private void goToZoomActivity(String localPicturePath) {
		Intent intent = new Intent(this, ZoomImageviewActivity.class);
		// A null or empty path starts no activity.
		if (!TextUtils.isEmpty(localPicturePath)) {
			intent.putExtra("EXTRA_IMAGE_URL", localPicturePath);
			startActivity(intent);
		}
	}
	
	/**
	 *   显示加载等待提示框
	 */
	private void showLoadingDialog() {
		// Created on first use and reused for later requests.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.showDialog();
	}
	
	/**
	 *   关闭加载等待提示框
	 */
	private void dismissLoadingDialog() {
		// Null if no request was ever dispatched, in which case there is nothing to close.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

}
