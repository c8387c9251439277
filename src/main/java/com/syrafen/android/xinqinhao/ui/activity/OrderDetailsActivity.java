/*
 * Shows one repair order's details and lets the user act on it. onCreate binds the views, reads
 * the order ID and flags from the launching intent, then calls getData to ask OrderDetailsBiz for
 * the order. When that succeeds, the header fields, photos and action buttons are filled from the
 * cached details, and only then is the order's incident list requested and handed to the adapter.
 * mBiz holds the fetched data, so clicks on photos, the contact row or the buttons read it again
 * rather than keeping their own copies. Phone calls pass through a confirm dialog and a CALL_PHONE
 * permission check before an ACTION_CALL intent is started, and a refetch happens on resume when
 * the static needRefreshData flag is set or after an OK result for request code 100.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.syrafen.android.mylibrary.utils.StringUtils;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.MakeCallDialog;
import com.syrafen.android.mylibrary.widget.MyListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.OrderDetailsAdapter;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.OrderDetailsMessage;
import com.syrafen.android.xinqinhao.entity.OrderIncident;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.module.GetOrderListHomeBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.OrderDetailsBiz;
import com.syrafen.android.xinqinhao.util.DensityUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every clickable view and as the adapter's call callback, so
 * all taps route through onClick or makeCall.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, OrderDetailsAdapter.MakeCallInterface {

    private ImageView mImageViewGoBack;
    private ImageView mImageViewPicture1;
    private ImageView mImageViewPicture2;
    private ImageView mImageViewPicture3;
    private ImageView mImageViewPicture4;
    private ImageView mImageViewPicture5;
    private TextView mTextViewOrderNumber;
    private TextView mTextViewRepairType;
    private TextView mTextViewOrderTitle;
    private TextView mTextViewCreateTime;
    private TextView mTextViewOrderState;
    private MyListView mListVewDetails;
    private OrderDetailsAdapter mOrderDetailsAdapter;
    private Button mButtonRemarks;
    private Button mButtonDistributionTo;
    private Button mButtonAcceptOrder;
    private TextView mTextViewRemarks;
    private PercentLinearLayout mPLContact;
    private TextView mTextViewMakeOrderContactName;
    private TextView mTextViewOrderDetailAddress;
    private TextView mTextViewAppointMentTime;

    /**
     * Sends both requests and caches their results; later reads of order data in this class all go
     * through its getters.
     */
    private OrderDetailsBiz mBiz = new OrderDetailsBiz();

    /**
     * Used only to match results in onActivityResult; a result with this code and RESULT_OK
     * triggers a refetch.
     */
    private static final int REQUEST_CODE_SERVICEEVALEATE_ACTIVITY = 100;

    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";   //传递过来的订单ID
    public static final String EXTRA_NEED_HID_BOTTOM_BOTTONS = "EXTRA_NEED_HID_BOTTOM_BOTTONS";    //是否影藏底部按钮
    public static final String EXTRA_PROJECT_ID = "EXTRA_PROJECT_ID";   //传递过来的小区ID

    /**
     * -1 means no ID was passed; getExtraData closes the screen in that case.
     */
    private int mOrderId = -1;  //传递过来的订单ID
    private int mProjectId = -1;    //传递过来的小区ID
    /**
     * Defaults to true, so the accept and distribution buttons stay hidden unless the caller
     * passes false under EXTRA_NEED_HID_BOTTOM_BOTTONS.
     */
    private boolean mNeedHidBottomBottns = true;//是否影藏底部按钮
    /**
     * Created lazily on first show and reused for both requests.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Static, so it is shared by every instance; onResume clears it before refetching, giving one
     * reload each time it is set.
     */
    public static boolean needRefreshData = false;//是否需要刷新数据

    /**
     * Filled in initView in picture order, so position n holds the view for the n-th
     * comma-separated URL (0 to 4).
     */
    private List<ImageView> mImageViewPictures = new ArrayList<>();

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1; //拨打电话的权限
    /**
     * Shared by makeCall, the contact row click and the permission callback; the dialog and the
     * later call both read this field rather than a parameter.
     */
    private String mMakeCallPhoneNumber; //需要拨打的电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);
        setTop(R.id.topview);

        initView();

        setListener();

        getExtraData();

        // Runs even when getExtraData has called finish(), because finish() only schedules
        // closing; the request then uses whatever mOrderId holds.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //需要刷新时重新获取数据
        if (needRefreshData) {
            // Cleared before getData so a later resume does not refetch again unless the flag is
            // set anew.
            needRefreshData = false;
            //获取接口数据
            getData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取回传的数据
        if (resultCode == RESULT_OK) {
            // Both an OK result and the matching request code are needed; any other result leaves
            // the shown data as is.
            if (requestCode == REQUEST_CODE_SERVICEEVALEATE_ACTIVITY) {
                //获取接口数据
                getData();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mTextViewOrderNumber = (TextView) findViewById(R.id.textViewOrderNumber);
        mTextViewRepairType = (TextView) findViewById(R.id.textViewRepairType);
        mTextViewOrderTitle = (TextView) findViewById(R.id.textViewOrderTitle);
        mTextViewCreateTime = (TextView) findViewById(R.id.textViewCreateTime);
        mTextViewOrderState = (TextView) findViewById(R.id.textViewOrderState);
        mImageViewPicture1 = (ImageView) findViewById(R.id.imageViewPicture1);
        // Each photo view starts hidden and is shown by setOrderTopData only when it gets a
        // non-empty URL, so empty slots cannot be tapped.
        mImageViewPicture1.setVisibility(View.GONE);
        mImageViewPictures.add(mImageViewPicture1);
        mImageViewPicture2 = (ImageView) findViewById(R.id.imageViewPicture2);
        mImageViewPicture2.setVisibility(View.GONE);
        mImageViewPictures.add(mImageViewPicture2);
        mImageViewPicture3 = (ImageView) findViewById(R.id.imageViewPicture3);
        mImageViewPicture3.setVisibility(View.GONE);
        mImageViewPictures.add(mImageViewPicture3);
        mImageViewPicture4 = (ImageView) findViewById(R.id.imageViewPicture4);
        mImageViewPicture4.setVisibility(View.GONE);
        mImageViewPictures.add(mImageViewPicture4);
        mImageViewPicture5 = (ImageView) findViewById(R.id.imageViewPicture5);
        mImageViewPicture5.setVisibility(View.GONE);
        mImageViewPictures.add(mImageViewPicture5);
        mListVewDetails = (MyListView) findViewById(R.id.listVewDetails);
        // Created with null data; the incident list is supplied later through notifyDataChange.
        mOrderDetailsAdapter = new OrderDetailsAdapter(this, null);
        mListVewDetails.setAdapter(mOrderDetailsAdapter);
        mButtonRemarks = (Button) findViewById(R.id.buttonRemarks);
        // The remark, accept and distribution controls start hidden; setOrderTopData turns on only
        // those allowed by the order status and user type.
        mButtonRemarks.setVisibility(View.GONE);
        mButtonAcceptOrder = (Button) findViewById(R.id.buttonAcceptOrder);
        mButtonAcceptOrder.setVisibility(View.GONE);
        mButtonDistributionTo = (Button) findViewById(R.id.buttonDistributionTo);
        mButtonDistributionTo.setVisibility(View.GONE);
        mTextViewRemarks = (TextView) findViewById(R.id.textViewRemarks);
        mTextViewRemarks.setVisibility(View.GONE);
        mPLContact = (PercentLinearLayout) findViewById(R.id.PLContact);
        mTextViewMakeOrderContactName = (TextView) findViewById(R.id.textViewMakeOrderContactName);
        mTextViewOrderDetailAddress = (TextView) findViewById(R.id.textViewOrderDetailAddress);
        mTextViewAppointMentTime = (TextView) findViewById(R.id.textViewAppointMentTime);

    }

    /**
     * 设置控件的监听器
     */
    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mImageViewPicture1.setOnClickListener(this);
        mImageViewPicture2.setOnClickListener(this);
        mImageViewPicture3.setOnClickListener(this);
        mImageViewPicture4.setOnClickListener(this);
        mImageViewPicture5.setOnClickListener(this);
        mButtonRemarks.setOnClickListener(this);
        mButtonAcceptOrder.setOnClickListener(this);
        mButtonDistributionTo.setOnClickListener(this);

        // Taps on a phone number inside the incident list come back through makeCall on this
        // activity.
        mOrderDetailsAdapter.setMakeCallInterface(this);
        mPLContact.setOnClickListener(this);
    }

    //点击具体订单流程，进行拨打电话
    @Override
    public void makeCall(String phoneNumber) {
        //设置电话号码
        mMakeCallPhoneNumber = phoneNumber;
        //打开拨打电话的弹窗
        showMakeCallDialog();
    }

    @Override
    public void onClick(View v) {
        // Photo views map to fixed indices 0 to 4, matching their order in mImageViewPictures and
        // in the URL list.
        switch (v.getId()) {
            //返回按钮
            case R.id.imageViewGoBack:
                finish();
                break;
            case R.id.imageViewPicture1:
                goZoomImageViewActivity(0);
                break;
            case R.id.imageViewPicture2:
                goZoomImageViewActivity(1);
                break;
            case R.id.imageViewPicture3:
                goZoomImageViewActivity(2);
                break;
            case R.id.imageViewPicture4:
                goZoomImageViewActivity(3);
                break;
            case R.id.imageViewPicture5:
                goZoomImageViewActivity(4);
                break;
            case R.id.PLContact:
                // Reads the contact phone from the details cached by the last successful getData.
                mMakeCallPhoneNumber = mBiz.getOrderDetailsMessage().getContact_phone();
                //打开拨打电话的弹窗
                showMakeCallDialog();
                break;
            case R.id.buttonRemarks:
                addRemarks();
                break;
            case R.id.buttonAcceptOrder:
                acceptOrder();
                break;
            case R.id.buttonDistributionTo:
                distributionOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 获取传递过来的值
     */
    private void getExtraData() {
        Intent intent = getIntent();
        // The hasExtra guards keep the field defaults when an extra is absent.
        if (intent.hasExtra(EXTRA_ORDER_ID)) {
            mOrderId = intent.getIntExtra(EXTRA_ORDER_ID, -1);
        }
        if (intent.hasExtra(EXTRA_NEED_HID_BOTTOM_BOTTONS)) {
            mNeedHidBottomBottns = intent.getBooleanExtra(EXTRA_NEED_HID_BOTTOM_BOTTONS, false);
        }
        if (intent.hasExtra(EXTRA_PROJECT_ID)) {
            mProjectId = intent.getIntExtra(EXTRA_PROJECT_ID, -1);
        }
        // An absent ID leaves -1; the toast asks the user to contact support and finish() closes
        // the screen.
        if (mOrderId == -1) {//若为-1 则订单为空
            ToastUtil.showToastBottom("订单ID为空，请联系客服！", Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * 获取接口数据
     */
    private void getData() {
        //进行网络和登录下判断
        if (!LoginUtils.checkUserIsLogin()) {//用户未登录，则不进行操作
            return;
        }
        if (!NetworkUtil.checkNetWorkAvailable()) {//网络不可用，则不进行操作
            return;
        }
        // The boolean result tells only whether the request was sent; the callback reports the
        // server outcome later.
        if (mBiz.sendGetOrderDetailsRequest(mOrderId, new HttpRequestResponse() {
            //请求失败
            @Override
            public void requestFaild(String faildMessage) {
                //隐藏等待框
                dismissLoadingDialog();
                ToastUtil.showToastBottom(faildMessage + "", Toast.LENGTH_SHORT);
            }

            // The loading dialog is not dismissed here; getOrderIncidentData shows it again and
            // dismisses it when the second request ends or is skipped, so it stays up across both
            // requests.
            @Override
            public void requestSuccessed() {
                //顶部的订单信息
                setOrderTopData();
                //获取订单流程
                getOrderIncidentData();
            }
        })) {
            //请求发送成功,显示等待框
            showLoadingDialog();
        } else {
            //隐藏等待框
            dismissLoadingDialog();
            ToastUtil.showToastBottom("发送获取订单详情请求失败！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置订单顶部部分数据
     */
    private void setOrderTopData() {
        // Returns without changes when no details are cached.
        OrderDetailsMessage orderDetailsMessage = mBiz.getOrderDetailsMessage();
        if (orderDetailsMessage == null) {
            return;
        }
        //订单编号
        mTextViewOrderNumber.setText(orderDetailsMessage.getOrderCode() + "");
        //报修类型
        mTextViewRepairType.setText(orderDetailsMessage.getOrderType() + "");
        //订单报修项
        mTextViewOrderTitle.setText(orderDetailsMessage.getContent() + "");
        //创建时间
        mTextViewCreateTime.setText(orderDetailsMessage.getCreateDateString() + "");
        //订单状态
        mTextViewOrderState.setText(StringUtils.getOrderStatus(orderDetailsMessage.getStatus() + "") + "");
        // The + "" concatenations turn a null value into the text "null" instead of passing null
        // to setText.
        mTextViewMakeOrderContactName.setText(orderDetailsMessage.getContact() + "");
        mTextViewOrderDetailAddress.setText(orderDetailsMessage.getAddress() + "");
        mTextViewAppointMentTime.setText(orderDetailsMessage.getAppointmentTime() + "");

        //设置备注
        String remark = orderDetailsMessage.getRemark();
        // A null or empty remark leaves the remark text in whatever visibility it already had.
        if (remark != null && remark.length() > 0) {
            mTextViewRemarks.setText("备注：" + remark);
            mTextViewRemarks.setVisibility(View.VISIBLE);
        }
        //设置图片
        String picutres = orderDetailsMessage.getPicutres();
        if (picutres != null && picutres.length() > 0) {
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," yields two URLs; empty
            // strings in the middle stay and are skipped below.
            String[] pictureArr = picutres.split(",");
            int length = pictureArr.length;
            for (int index = 0; index < length; index++) {
                String url = pictureArr[index];
                // Only five views exist, so URLs past the fifth are ignored.
                if (index >= 5) {
                    break;
                }
                if (mImageViewPictures.get(index) == null) {
                    continue;
                }
                // An empty entry leaves its view hidden; for "a.jpg,,c.jpg" views 0 and 2 are
                // shown and view 1 stays gone, keeping each view's index equal to its URL
                // position.
                if (url == null || url.length() <= 0) {
                    continue;
                }
                // Each photo is scaled to a 50 dp square and falls back to the no-picture drawable
                // if loading fails.
                Picasso.with(this).load(url)
                        .error(R.drawable.ic_nopicture)
                        .resize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                        .into(mImageViewPictures.get(index));
                mImageViewPictures.get(index).setVisibility(View.VISIBLE);
            }
        }
        //新增备注按钮，已结单的订单可使用新增备注
        int orderStatus = orderDetailsMessage.getStatus();
        // Status values 6, 7 and 8 enable the remark button.
        if (orderStatus == 6 || orderStatus == 7 || orderStatus == 8) {//已结单，已评价
            mButtonRemarks.setVisibility(View.VISIBLE);
        }
        //列出的已接单或已派单的订单，员工，经理，管理员可以进行拆单或重新派单
        User user = MyApplication.user;
        // The action buttons are considered only when a user object exists and the caller asked
        // for them not to be hidden.
        if (user != null && !mNeedHidBottomBottns) {//用户不为空，并且要求不影藏底部按钮，则使用
            String userType = user.getType();
            int dealWithType = orderDetailsMessage.getDealwith_type_id();
            // Trace: status 2, user type "8" and dealwith type 3 show the distribution button; the
            // same order seen by type "1" shows nothing, since types "1" and "2" need dealwith
            // type 1.
            if (1 == orderStatus || 2 == orderStatus || 5 == orderStatus) {//已接单或者已派单
                // Type "3" gets the accept button regardless of dealwith type.
                if ("3".equals(userType)) {//保修员进行抢单使用
                    mButtonAcceptOrder.setVisibility(View.VISIBLE);
                } else if ("1".equals(userType) || "2".equals(userType)) {//员工，经理进行操作
                    if (1 == dealWithType) {
                        mButtonDistributionTo.setVisibility(View.VISIBLE);
                    }
                } else if ("8".equals(userType)) {//后台管理员进行操作
                    if (2 == dealWithType || 3 == dealWithType) {
                        mButtonDistributionTo.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 点击图片跳转到ZoomImageView界面
     *
     * @param index 需要查看第几张
     */
    private void goZoomImageViewActivity(int index) {
        //跳转到查看照片界面
        OrderDetailsMessage orderDetailsMessage = mBiz.getOrderDetailsMessage();
        // Re-splits the cached picture string on each click rather than storing the URLs, so index
        // n here matches view n as set up in setOrderTopData.
        if (orderDetailsMessage == null) {
            return;
        }
        String picutres = orderDetailsMessage.getPicutres();
        if (picutres != null && picutres.length() > 0) {
            String[] pictureArr = picutres.split(",");
            // An index past the end of the list starts nothing.
            if (pictureArr.length > index) {
                String url = pictureArr[index];
                Intent intent = new Intent(this, ZoomImageviewActivity.class);
                intent.putExtra("EXTRA_IMAGE_INTENT_URL", url);
                startActivity(intent);
            }
        }
    }

    /**
     * 增加备注事件
     */
    private void addRemarks() {
        //跳转到添加备注界面
        Intent intent = new Intent(this, AddRemarkActivity.class);
        // Passes this screen's order ID, not the ID from the cached details that the accept and
        // distribution actions use.
        intent.putExtra("EXTRA_ORDER_ID", mOrderId);
        startActivity(intent);
    }

    /**
     * 抢单事件
     */
    private void acceptOrder() {
        // Network is checked before login here, the reverse of getData; either failing returns
        // before any request.
        if (!NetworkUtil.checkNetWorkAvailable()
                || !LoginUtils.checkUserIsLogin()) {//网络或登录不成功，则直接退出
            return;
        }
        //获取用户的签到状态
        if ("0".equals(MyApplication.user.getIsSign())) {
            ToastUtil.showToastBottom("未处于上班状态，不可抢单!", Toast.LENGTH_SHORT);
            return;
        }
        // A fresh GetOrderListHomeBiz is created per tap; only its accept request is used here.
        GetOrderListHomeBiz getOrderListHomeBiz = new GetOrderListHomeBiz();
        //獲取訂單信息
        OrderDetailsMessage orderDetailsMessage = mBiz.getOrderDetailsMessage();
        // Sends the ID from the cached details; on success only the accept button is hidden and no
        // refetch is made, so the other shown fields keep their old values.
        if (getOrderListHomeBiz.sendAcceptOrderRequest(orderDetailsMessage.getId(),
                new HttpRequestResponse() {
                    //请求失败
                    @Override
                    public void requestFaild(String faildMessage) {
                        //隐藏等待框
                        dismissLoadingDialog();
                        ToastUtil.showToastBottom(faildMessage + "", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void requestSuccessed() {
                        //隐藏等待框
                        dismissLoadingDialog();
                        //隐藏抢单按钮
                        mButtonAcceptOrder.setVisibility(View.GONE);
                        //提示
                        ToastUtil.showToastBottom("抢单成功!", Toast.LENGTH_SHORT);
                    }
                })) {
            //请求发送成功,显示等待框
            showLoadingDialog();
        } else {
            // When sending fails no loading dialog was shown, so there is nothing to dismiss.
            ToastUtil.showToastBottom("发送抢单请求失败！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 拆单或重新派单事件
     */
    private void distributionOrder() {
        //网络不可用，则不进行操作
        if (!NetworkUtil.checkNetWorkAvailable()) {
            return;
        }
        //用户未登录，则不进行操作
        if (!LoginUtils.checkUserIsLogin()) {
            return;
        }
        //訂單信息
        OrderDetailsMessage orderDetailsMessage = mBiz.getOrderDetailsMessage();
        //获取员工的职位信息
        String type = String.valueOf(MyApplication.user.getType());
        // Types "1" and "8" open the same manager screen with the same extras; "2" opens the
        // employee screen.
        if ("1".equals(type)) {//经理
            Intent managerDistibutionIntent = new Intent(this, ManagerDistributionOrderActivity.class);
            managerDistibutionIntent.putExtra("EXTRA_ORDER_ID", orderDetailsMessage.getId());
            // mProjectId is forwarded as received, -1 if the caller passed none.
            managerDistibutionIntent.putExtra("EXTRA_PROJECT_ID", mProjectId);
            startActivity(managerDistibutionIntent);
        } else if ("2".equals(type)) {//员工
            Intent employeeDistrbutionIntent = new Intent(this, EmployeeDistributionOrderActivity.class);
            employeeDistrbutionIntent.putExtra("EXTRA_ORDER_ID", orderDetailsMessage.getId());
            employeeDistrbutionIntent.putExtra("EXTRA_PROJECT_ID", mProjectId);
            startActivity(employeeDistrbutionIntent);
        } else if ("8".equals(type)) {//管理员
            Intent managerDistibutionIntent = new Intent(this, ManagerDistributionOrderActivity.class);
            managerDistibutionIntent.putExtra("EXTRA_ORDER_ID", orderDetailsMessage.getId());
            managerDistibutionIntent.putExtra("EXTRA_PROJECT_ID", mProjectId);
            startActivity(managerDistibutionIntent);
        }
    }

    /**
     * 获取订单流程数据
     */
    private void getOrderIncidentData() {
        //网络不可用，则不进行操作
        if (!NetworkUtil.checkNetWorkAvailable()) {
            dismissLoadingDialog();
            return;
        }
        //用户未登录，则不进行操作
        if (!LoginUtils.checkUserIsLogin()) {
            dismissLoadingDialog();
            return;
        }
        //调用方法获取数据
        if (mBiz.sendGetOrderIncidentRequest(mOrderId + "", new HttpRequestResponse() {
            //请求失败
            @Override
            public void requestFaild(String faildMessage) {
                //隐藏等待框
                dismissLoadingDialog();
                ToastUtil.showToastBottom(faildMessage + "", Toast.LENGTH_SHORT);
            }

            @Override
            public void requestSuccessed() {
                //设置数据
                setOrderIncidentData();
                //隐藏等待框
                dismissLoadingDialog();
            }
        })) {
            //请求发送成功,显示等待框
            showLoadingDialog();
        } else {
            //隐藏等待框
            dismissLoadingDialog();
            ToastUtil.showToastBottom("发送获取订单流程请求失败!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置订单流程数据
     */
    private void setOrderIncidentData() {
        List<OrderIncident> orderIncidents = mBiz.getOrderIncidents();
        // An empty list leaves the adapter's previous rows in place rather than clearing them.
        if (orderIncidents.size() > 0) {
            mOrderDetailsAdapter.notifyDataChange(orderIncidents);
        }
    }

    //显示拨打电话的提示弹窗
    private void showMakeCallDialog() {
        // A null or empty number shows a toast instead of the dialog.
        if (mMakeCallPhoneNumber != null && mMakeCallPhoneNumber.length() > 0) {
            MakeCallDialog makeCallDialog = new MakeCallDialog(this);
            makeCallDialog.setMakeCallInterface(new MakeCallDialog.MakeCallInterface() {
                @Override
                public void makeCall() {
                    //打电话的权限
                    //获取权限
                    if (ContextCompat.checkSelfPermission(OrderDetailsActivity.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OrderDetailsActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    } else {
                        // Dials the number held in mMakeCallPhoneNumber at the moment the user
                        // confirms.
                        makeCall2(mMakeCallPhoneNumber);
                    }
                }
            });
            makeCallDialog.showDialog(mMakeCallPhoneNumber);
        } else {
            ToastUtil.showToastBottom("客服电话为空，请联系开发人员！", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMakeCallDialog();
                } else {
                    Toast.makeText(this, "读写权限未开启！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 打电话方法
     *
     * @param customerNumber 需要拨打的电话
     */
    private void makeCall2(String customerNumber) {
        // Both MyApplication login flags must be set, and the network available, before dialing;
        // failing either returns without dialing.
        if (!MyApplication.isUserCountLogin || !MyApplication.isLogin) {
            return;
        }
        if (!NetworkUtil.checkNetWorkAvailable()) {//网络不可用，则不进行操作
            return;
        }
        //打电话
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerNumber));
        // The permission is checked again because ACTION_CALL needs CALL_PHONE; without it only a
        // toast is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToastBottom("请开启电话使用权限！", Toast.LENGTH_SHORT);
            return;
        }
        startActivity(intent);
    }

    /**
     * 显示等待框
     */
    private void showLoadingDialog() {
        // One dialog instance is created and reused, so both requests show and hide the same
        // dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog();
    }

    /**
     * 隐藏等待框
     */
    private void dismissLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}
