/*
 * Shows the logged-in user's profile from MyApplication.user and lets the user change the email,
 * the project and the head picture, or open the password and zoomed-head screens. onCreate binds
 * the views, wires the clicks, fills the fields and asks PersonalDataBiz for the project list,
 * which modifyProject later reads back from it. Every edit calls a PersonalDataBiz send method
 * with an HttpRequestResponse callback: a true return shows the loading dialog, the callback
 * dismisses it, and on success the shown field is updated and MineFragment.needRefresh is set. A
 * head picture comes from the album or the camera plus a crop step, is written to a cache file,
 * and that file's path is uploaded, so mChoicePictureUri and mPersonalAuthenticationPictureAbsPath
 * carry state between those steps.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.syrafen.android.mylibrary.entity.ProjectAddress;
import com.syrafen.android.mylibrary.widget.ChoiceAddressDialog;
import com.syrafen.android.mylibrary.widget.ChoicePictureDialog;
import com.syrafen.android.mylibrary.widget.InputMessageDialog;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.PersonalDataBiz;
import com.syrafen.android.xinqinhao.ui.fragment.MineFragment;
import com.syrafen.android.xinqinhao.util.BitmapUtil;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.io.InputStream;
import java.util.List;

// 个人资料
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener{
    // UI Object
    private ImageView mImageViewGoBack;
    /**
     * Views bound once in initView; setListener and setData dereference them, so initView has to
     * run first.
     */
    private PercentLinearLayout mPercentLLUserhead;
    private ImageView mImageViewUserHead;
    private PercentLinearLayout mPercentLLUserEmail;
    private TextView mTextViewNickName;
    private TextView mTextViewUserPhoneNumber;
    private TextView mTextViewUserEmail;
    private PercentLinearLayout mPercentLLProject;
    private TextView mTextViewProject;
    private PercentLinearLayout mPercentLLChangePassword;

    // 点击修改信息分类 1.修改昵称 2.修改邮箱
    public static final int mClickModifyNickName = 1;
    /**
     * Codes stored in mCurrentClickModifyPosition; sendModifyPersonDataRequest acts only on 1 and
     * 2, so 3 (like the initial 0) falls to its default branch and project changes go through
     * modifyProject instead.
     */
    public static final int mClickModifyEmail = 2;
    public static final int mClickModifyProject = 3;
    // 当前点击修改信息
    private int mCurrentClickModifyPosition = 0;

    // Object
    private LoadingDialog mLoadingDialog;
    /**
     * Created on first use and reused; the choice dialog keeps the interface set when it was
     * built.
     */
    private ChoicePictureDialog mChoicePictureDialog;
    /**
     * Built on the first showInputMessageDialog call with the callback given then; later opens
     * reuse it, which works because that callback reads mCurrentClickModifyPosition and
     * mCurrentInputMessageTextView at confirm time.
     */
    private InputMessageDialog mInputMessageDialog;
    /**
     * Holds the project address list loaded by getData; modifyProject reads it through
     * getAddresses().
     */
    private PersonalDataBiz mBiz = new PersonalDataBiz();
    /**
     * TextView that the open input dialog edits; the nickname and email success callbacks write
     * the accepted value into it.
     */
    private TextView mCurrentInputMessageTextView;

    // 拍照选择图片结果
    private Uri mChoicePictureUri;

    // 动态权限请求结果
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    // 拍照选择图片请求码
    private static final int mRequestCodeChoicePictureFromCamera = 194;
    // 相册选择图片请求码
    private static final int mRequestCodeChoicePictureFromAlbum = 105;
    // 裁剪图片请求码
    private static final int mRequestCodeCutPicture = 201;

    /**
     * The cache folder and file names are shared by the camera capture and by writeBimapToFile, so
     * both paths end in the same file name in the same folder.
     */
    private final String mCacheFileName = "comwroldunionandroid2016";
    private final String mPersonalAuthenticationPicture = "personalDataModifyIcon.png";
    /**
     * Empty until a picture has been chosen or written; modifyHeadIcon refuses to upload while it
     * is null or empty.
     */
    private String mPersonalAuthenticationPictureAbsPath = "";

    /**
     * Order matters: views are bound before listeners are set and before setData fills them, and
     * getData starts the project list request that modifyProject depends on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaldata);
        setTop(R.id.topview);
        initView();
        setListener();
        setData();
        getData();
        // After a recreation the camera and crop results still go to the Uri saved below.
        if (savedInstanceState != null) {
            mChoicePictureUri = savedInstanceState.getParcelable(STATE_CHOICE_PICTURE_URI);
        }
    }

    /**
     * Bundle key for mChoicePictureUri, shared by onSaveInstanceState and onCreate.
     */
    private static final String STATE_CHOICE_PICTURE_URI = "STATE_CHOICE_PICTURE_URI";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no camera shot has been started; onCreate then restores null.
        outState.putParcelable(STATE_CHOICE_PICTURE_URI, mChoicePictureUri);
    }

    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mPercentLLUserhead = (PercentLinearLayout) findViewById(R.id.percentLLUserhead);
        mImageViewUserHead = (ImageView) findViewById(R.id.imageViewUserHead);
        mTextViewNickName = (TextView) findViewById(R.id.textViewNickName);
        mTextViewUserPhoneNumber = (TextView) findViewById(R.id.textViewUserPhoneNumber);
        mPercentLLUserEmail = (PercentLinearLayout) findViewById(R.id.percentLLUserEmail);
        mTextViewUserEmail = (TextView) findViewById(R.id.textViewUserEmail);
        mPercentLLProject = (PercentLinearLayout) findViewById(R.id.percentLLProject);
        mTextViewProject = (TextView) findViewById(R.id.textViewProject);
        mPercentLLChangePassword = (PercentLinearLayout) findViewById(R.id.percentLLChangePassword);
    }

    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mPercentLLUserhead.setOnClickListener(this);
        mPercentLLUserEmail.setOnClickListener(this);
        mPercentLLProject.setOnClickListener(this);
        mPercentLLChangePassword.setOnClickListener(this);
        mImageViewUserHead.setOnClickListener(this);
    }

    private void setData() {
        User user = MyApplication.user;
        if (user != null){
            // A missing or failing icon URL falls back to R.drawable.head. Picasso refuses an empty
            // path, so an empty icon goes as null and the layout's head image stays.
            String icon = user.getIcon() != null && user.getIcon().length() > 0 ? user.getIcon() : null;
            Picasso.with(this).load(icon).error(R.drawable.head).into(mImageViewUserHead);
            mTextViewNickName.setText(String.valueOf(user.getUsername()));
            mTextViewUserPhoneNumber.setText(String.valueOf(user.getUserphone()));
            mTextViewUserEmail.setText(String.valueOf(user.getEmail()));
            // Concatenation keeps null fields from throwing. A null field shows as the text "null".
            mTextViewProject.setText(user.getProjectName() + user.getUserProjectAddress());
        }
    }

    /**
     * Only the loading dialog and error toast are handled here; on success nothing is shown, and
     * the list is later read from mBiz.getAddresses().
     */
    private void getData() {
        boolean isSendSuccessed = mBiz.sendGetAllProjectDataRequest(new HttpRequestResponse() {
            @Override
            public void requestFaild(String msg) {
                dismissLoadingDialog();
                ToastUtil.showToastBottom(msg + "", Toast.LENGTH_SHORT);
            }

            @Override
            public void requestSuccessed() {
                dismissLoadingDialog();
            }
        });

        // A false return means no request went out and no callback will come to dismiss the
        // dialog, so the dialog is shown only on true; the same pattern is used by every request
        // below.
        if (isSendSuccessed){
            showLoadingDialog();
        }else {
            ToastUtil.showToastBottom("发送获取所有项目地址请求失败！", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        // The head row opens the picture source dialog, while a tap on the head image itself opens
        // the zoom screen.
        switch (v.getId()){
            case R.id.imageViewGoBack :
                finish();
                break;
            case R.id.percentLLUserhead :
                showChoicePictureDialog();
                break;
            case R.id.imageViewUserHead:
                goZoomImageViewActivity();
                break;
            case R.id.percentLLUserEmail:
                mCurrentClickModifyPosition = mClickModifyEmail;
                String dialogTitle = "请输入新的邮箱：";
                showInputMessageDialog(dialogTitle, InputType.TYPE_CLASS_TEXT, mTextViewUserEmail);
                break;
            case R.id.percentLLProject:
                modifyProject();
                break;
            case R.id.percentLLChangePassword:
                goForgetPasswordActivity();
                break;
        }
    }

    /**
     * The target TextView is recorded before the dialog opens so the success callback knows which
     * field to update; the input type is set after showing because setMessageDialogInputType does
     * nothing while the dialog is still null.
     */
    private void showInputMessageDialog(String dialogTitle, int inputType, TextView inputMessageTextView) {
        mCurrentInputMessageTextView = inputMessageTextView;
        showInputMessageDialog(dialogTitle, new InputMessageDialog.InputMessageDialogInterface() {
            @Override
            public void sureInputMessage(String msg) {
                sendModifyPersonDataRequest(msg);

            }
        });

        setMessageDialogInputType(inputType);
    }

    /**
     * First call creates the dialog, registers the interface and shows it; later calls only
     * re-show it, and the title is reset each time.
     */
    private void showInputMessageDialog(String dialogTitle, InputMessageDialog.InputMessageDialogInterface inputMessageDialogInterface) {
        if (mInputMessageDialog == null){
            mInputMessageDialog = new InputMessageDialog(this);
            mInputMessageDialog.setInputMessageDialogInterface(inputMessageDialogInterface);
            mInputMessageDialog.showDialog();
        }else {
            mInputMessageDialog.show();
        }
        mInputMessageDialog.setDialogTitle(dialogTitle);
    }

    private void setMessageDialogInputType(int inputType){
        if (mInputMessageDialog != null){
            mInputMessageDialog.setMessageInputType(inputType);
        }
    }

    /**
     * Nothing is sent unless the user is logged in and the network check passes; position 0 (no
     * row chosen) and any other code fall through without a request.
     */
    private void sendModifyPersonDataRequest(String msg) {
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()){
            switch (mCurrentClickModifyPosition){
                case mClickModifyNickName :
                    sendModifyNickNameRequest(msg);
                    break;
                case mClickModifyEmail :
                    sendModifyEmailRequest(msg);
                    break;
                case 0 :
                default:
                    break;
            }
        }
    }

    /**
     * msg is final so requestSuccessed can show it; inside requestFaild the callback's own
     * parameter shadows it and holds the server's message, not the entered nickname.
     */
    private void sendModifyNickNameRequest(final String msg) {
        boolean isSendSuccessed = mBiz.sendModifyNickNameRequest(msg, new HttpRequestResponse() {
            @Override
            public void requestFaild(String msg) {
                dismissLoadingDialog();
                ToastUtil.showToastBottom(msg + "", Toast.LENGTH_SHORT);
            }

            @Override
            public void requestSuccessed() {
                dismissLoadingDialog();
                ToastUtil.showToastBottom("修改昵称成功!", Toast.LENGTH_SHORT);

                MineFragment.needRefresh = true;
                if (mCurrentInputMessageTextView != null){
                    // Here msg is the entered nickname, since requestSuccessed has no parameter of
                    // that name; + "" turns null into the text "null".
                    mCurrentInputMessageTextView.setText(msg + "");
                }
            }
        });

        if (isSendSuccessed){
            showLoadingDialog();
        }else {
            ToastUtil.showToastBottom("发送修改昵称请求失败！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same flow as the nickname request, with email as the value echoed into the field on success.
     */
    private void sendModifyEmailRequest(final String email) {
        boolean isSendSuccessed = mBiz.sendModifyEmailRequest(email, new HttpRequestResponse() {
            @Override
            public void requestFaild(String msg) {
                dismissLoadingDialog();
                ToastUtil.showToastBottom(msg + "", Toast.LENGTH_SHORT);
            }

            @Override
            public void requestSuccessed() {
                dismissLoadingDialog();
                ToastUtil.showToastBottom("修改邮箱成功!", Toast.LENGTH_SHORT);

                MineFragment.needRefresh = true;
                if (mCurrentInputMessageTextView != null){
                    mCurrentInputMessageTextView.setText(email + "");
                }
            }
        });

        if (isSendSuccessed){
            showLoadingDialog();
        }else {
            ToastUtil.showToastBottom("发送修改邮箱请求失败！", Toast.LENGTH_SHORT);
        }
    }

    private void modifyProject() {
        // Without the project list (its request failed) the dialog has no project to show.
        if (mBiz.getAddresses().isEmpty()) {
            ToastUtil.showToastBottom("获取全部项目地址失败！", Toast.LENGTH_SHORT);
            return;
        }
        // The address dialog lists mBiz.getAddresses(); firstPosition picks the project and
        // secondPosition picks an entry of that project's getUiAddress() list, for example (2, 0)
        // sends project 2's id and name with its first address.
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()){
            ChoiceAddressDialog choiceAddressDialog = new ChoiceAddressDialog(this);
            choiceAddressDialog.setChoicedItemInterface(new ChoiceAddressDialog.ChoicedItemInterface() {
                @Override
                public void chocedItem(int firstPosition, final int secondPosition) {
                    List<ProjectAddress> addresses = mBiz.getAddresses();
                    final ProjectAddress address = addresses.get(firstPosition);
                    boolean isSendSuccessed = mBiz.sendModifyProjectRequest(address.getId(), address.getName(), address.getUiAddress().get(secondPosition), new HttpRequestResponse() {
                        @Override
                        public void requestFaild(String msg) {
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom(msg + "", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void requestSuccessed() {
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom("修改项目成功", Toast.LENGTH_SHORT);
                            MineFragment.needRefresh = true;
                            // Joins name and address the same way setData does, so the field looks
                            // the same as after a reload.
                            mTextViewProject.setText(address.getName() + address.getUiAddress().get(secondPosition));
                        }
                    });

                    if (isSendSuccessed){
                        showLoadingDialog();
                    }else {
                        ToastUtil.showToastBottom("发送修改项目请求失败！", Toast.LENGTH_SHORT);
                    }
                }
            });

            choiceAddressDialog.showDialog(mBiz.getAddresses());
        }
    }

    /**
     * Uploads the file at mPersonalAuthenticationPictureAbsPath; the bitmap passed in is only put
     * into the head image after the server accepts it.
     */
    private void modifyHeadIcon(final Bitmap bitmap) {
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()){
            if (mPersonalAuthenticationPictureAbsPath == null || mPersonalAuthenticationPictureAbsPath.length() <= 0){
                ToastUtil.showToastBottom("选择图片为空！", Toast.LENGTH_SHORT);
                return;
            }

            boolean isSendSuccessed = mBiz.sendModifyHeadIconRequest(mPersonalAuthenticationPictureAbsPath, new HttpRequestResponse() {
                @Override
                public void requestFaild(String msg) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(msg + "", Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom("修改头像成功！", Toast.LENGTH_SHORT);
                    MineFragment.needRefresh = true;

                    mImageViewUserHead.setImageBitmap(bitmap);
                }
            });

            if (isSendSuccessed){
                showLoadingDialog();
            }else {
                ToastUtil.showToastBottom("发送修改头像请求失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Reuses the password screen with a change-password title and the phone number currently
     * displayed, trimmed.
     */
    private void goForgetPasswordActivity() {
        if (LoginUtils.checkUserIsLogin()){
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            intent.putExtra("EXTRA_TITLE", "修改密码");
            intent.putExtra("EXTRA_USER_PHONE", mTextViewUserPhoneNumber.getText().toString().trim());
            startActivity(intent);
        }
    }

    /**
     * Sends the icon URL as text, so a null icon arrives as "null"; the toast appears only when no
     * user object is set.
     */
    private void goZoomImageViewActivity() {
        if (LoginUtils.checkUserIsLogin()){
            User user = MyApplication.user;
            if (user != null){
                Intent intent = new Intent(this, ZoomImageviewActivity.class);
                intent.putExtra("EXTRA_IMAGE_INTENT_URL", user.getIcon() + "");
                startActivity(intent);
            }else {
                ToastUtil.showToastBottom("未设置头像！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Creates the loading dialog once and reuses it for all requests.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(this);
        }

        mLoadingDialog.showDialog();
    }

    /**
     * No-op when no request has shown the dialog yet.
     */
    private void dismissLoadingDialog(){
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Only RESULT_OK is handled; any exception from the three branches, such as opening the crop
     * output URI or writing the bitmap, ends in one log call and a failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            if (resultCode == RESULT_OK){
                // The camera has written its shot to mChoicePictureUri; the crop step then reads
                // and rewrites that same URI.
                if (requestCode == mRequestCodeChoicePictureFromCamera){ // 拍照 -> 裁剪
                    cutPicture(mChoicePictureUri);
                } else if (requestCode == mRequestCodeChoicePictureFromAlbum){ // 相册
                    if (data != null){
                        // The album intent asked for return-data, so the cropped bitmap comes back
                        // in the "data" extra; it is written to the cache file at quality 100 and
                        // that path is what gets uploaded.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        mPersonalAuthenticationPictureAbsPath = BitmapUtil.writeBimapToFile(
                                bitmap, mPersonalAuthenticationPicture, mCacheFileName, 100);

                        modifyHeadIcon(bitmap);
                    }
                }else if (requestCode == mRequestCodeCutPicture){ // 裁剪
                    // The crop step was told to write into mChoicePictureUri with return-data
                    // false, so the picture is decoded from that URI whatever the result intent
                    // holds (it may have no extras or be null).
                    InputStream in = this.getContentResolver().openInputStream(mChoicePictureUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The stream is closed once decoding is done, before the bitmap is written out
                    // and uploaded.
                    in.close();
                    mPersonalAuthenticationPictureAbsPath = BitmapUtil.writeBimapToFile(
                            bitmap, mPersonalAuthenticationPicture, mCacheFileName, 100);

                    modifyHeadIcon(bitmap);
                }
            }
        }catch(Exception e){
            ExceptionUtil.handlerException(e);
            ToastUtil.showToastBottom("获取图片失败！", Toast.LENGTH_SHORT);
        }

    }

    /**
     * The storage permission is checked each time; when missing, the dialog waits for
     * onRequestPermissionsResult, which calls this method again on a grant.
     */
    private void showChoicePictureDialog() {
        if (mChoicePictureDialog == null){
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

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }else{
            mChoicePictureDialog.showDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty grantResults array means the request was interrupted, which is treated
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showChoicePictureDialog();
                } else {
                    Toast.makeText(this,"读写权限未开启！", Toast.LENGTH_SHORT).show();
                }
            }
            // The break keeps the handled code from reaching the default call to super.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Asks a content picker for an image with crop extras for a 1:1, 500x500 result returned as
     * data; the result arrives under request code 105.
     */
    private void chicePictureFromAlbum1() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, mRequestCodeChoicePictureFromAlbum);
    }

    /**
     * A null cache folder stops the capture with a toast; otherwise the file, its absolute path
     * and its URI are all fixed before the camera starts, so onActivityResult and modifyHeadIcon
     * find the same file.
     */
    private void choicePictureFromCamera1() {
        File file = BitmapUtil.getCacheDirFile(mCacheFileName);
        if (file == null){
            ToastUtil.showToastBottom("内存不足！", Toast.LENGTH_LONG);
        }else{
            File picture = new File(file, mPersonalAuthenticationPicture);
            mPersonalAuthenticationPictureAbsPath = picture.getAbsolutePath();
            mChoicePictureUri = Uri.fromFile(picture);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is told to write to EXTRA_OUTPUT instead of returning the picture, which
            // is why the camera branch of onActivityResult ignores data.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mChoicePictureUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, mRequestCodeChoicePictureFromCamera);
        }
    }

    /**
     * Crops the given image to a 1:1, 700x700 PNG and writes it to mChoicePictureUri rather than
     * returning it, so the crop result is decoded from that URI; when called after the camera,
     * source and target are the same file.
     */
    private void cutPicture(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mChoicePictureUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, mRequestCodeCutPicture);
    }
}
