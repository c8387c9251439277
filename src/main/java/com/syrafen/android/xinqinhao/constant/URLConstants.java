/*
 * Collects the server endpoints as string constants, each built once when the class is first
 * loaded by appending a path to one of two base addresses. Each base is read from a system
 * property with a built-in default, so a property set after the class has loaded has no effect on
 * any endpoint. Most endpoints use the main base, grouped by area: login and account, work orders,
 * attendance, user profile, notices, team selection and questions. Picture upload and the app
 * version lookup use the second base instead.
 */
package com.syrafen.android.xinqinhao.constant;

/**
 * URL地址大全
 */
public class URLConstants {

    /**
     * Paths are appended with no separator, so a value given through xinqinhao.baseUrl needs a
     * trailing slash. A base of X/ gives X/loginapp for login, while a base of X alone gives
     * Xloginapp. The same base is shared by every endpoint except the two built on the picture
     * base.
     */
    private static final String BASE_RUL = System.getProperty("xinqinhao.baseUrl", "https://www.app-server.example/chipset-web/");// base接口地址
    /**
     * The same rule applies here: keep the trailing slash when overriding
     * xinqinhao.pictureBaseUrl, because upload/pictures and the version path are appended
     * directly.
     */
    private static final String BASE_UPDATA_PICTURE_URL = System.getProperty("xinqinhao.pictureBaseUrl", "https://app-server.example:8090/majordomo/");// base上传图片接口地址

    /*************************************** 应用型接口 ***************************************/
    /* 登录 */
    public static final String LOGIN_RUL = BASE_RUL + "loginapp";
    /* 扫码回调 */
    public static final String GET_USER_MESSAGE_BY_TOKEN_URL = BASE_RUL + "app/getUserDataByToken";
    /* 查询Logo信息 */
    public static final String LOGO_INFOMATION_URL = BASE_RUL + "information/selectBylogoInfostatus";
    /* 忘记密码验证码 */
    public static final String FORGET_PASSWORD_CODE_URL = BASE_RUL + "register/forgetpwdsms";
    /* 重置密码 */
    public static final String RESET_PASSWORD_URL = BASE_RUL + "register/forgetpwd";
    /* 用户意见 */
    public static final String INSERT_ADVICE_URL = BASE_RUL + "app/insertAdvice";
    /* 上传图片 */
    public static final String UPDATA_PICTURE = BASE_UPDATA_PICTURE_URL + "upload/pictures";


    /*************************************** 工单型接口 ***************************************/
    /* 通过当前登录状态查询当前订单总数 */
    public static final String GET_ORDER_SUM = BASE_RUL + "app/queryIncidentSum";
    /* 查询我的工单列表 */
    public static final String GET_ORDER_LIST_URL = BASE_RUL + "app/queryMyOrderList";
    /* 查询事件单完成状态下的维修报单数据 */
    public static final String GET_REPAIR_DATA_URL = BASE_RUL + "incident/incidentReprotData";
    /* 查询工单详情 */
    public static final String GET_ORDERDETAIL_URL = BASE_RUL + "app/queryOneIncident";
    /* 工单处理 */
    public static final String RESOLVED_ORDER_URL = BASE_RUL + "app/processMyOrder";
    /* 接单 */
    public static final String ACCEPT_ORDER_URL = BASE_RUL + "app/orderCompetition";
    /* 不接单原因 */
    public static final String GET_NOTACCEPT_ORDER_REASON_URL = BASE_RUL + "app/getRejectReasons";
    /* 改派 */
    public static final String DISTRIBUTION_ORDER_URL = BASE_RUL + "app/assignRepairUser";
    /* 消息已读 */
    public static final String SEND_READ_NOTIFICATION_RUL = BASE_RUL + "information/updateNotice";
    /* 查询工单事件跟踪 */
    public static final String GET_ORDER_INCIDENT_URL = BASE_RUL + "app/queryIncidentRecord";
    /* 查询工单消息讨论 */
    public static final String GET_ORDER_MESSAGE_URL = BASE_RUL + "app/queryIncidents";
    /* 发送消息 */
    public static final String SEND_MESSAGE_URL = BASE_RUL + "app/sendMessage";
    /* 添加备注 */
    public static final String ADD_REMARK_URL = BASE_RUL + "app/incidentRemark";
    /* 查询依次消息讨论 */
    public static final String GET_HISTORY_MESSAGE_URL = BASE_RUL + "app/queryMessages";


    /***************************************我得考勤型接口 ***************************************/
    /* 查询当前月用户考勤默认信息接口 */
    public static final String GET_CHECK_WORK_DATA_RUL = BASE_RUL + "checkwork/sign";
    /* 查询用户当前年月的每天考勤状态 */
    public static final String GET_USER_CHECK_WORK_DATA_URL = BASE_RUL + "checkwork/findsignStatebyuser";
    /* 根据当天日期查询打卡的签到和签退数据信息接口 */
    public static final String GET_CHECK_WORK_DAY_DATA_URL = BASE_RUL + "checkwork/findByTime";
    /* 根据年月查询用户当前年月的考勤数据信息接口 */
    public static final String GET_CHECK_WORK_MONTH_DATA_RUL = BASE_RUL + "checkwork/checkwork";


    /*************************************** 用户型接口 ***************************************/
    /* 修改用户项目信息接口 */
    public static final String MODIFY_PERSONAL_PROJECT_URL = BASE_RUL + "userAddress/addressInserOrUpdate";
    /* 修改用户个人资料信息接口 */
    public static final String MODIFY_PERSONAL_DATA_URL = BASE_RUL + "user/updateUserData";


    /*************************************** 消息型接口 ***************************************/
    /* 消息列表接口地址 */
    public static final String GET_NOTIFICATION_MESSAGE_URL = BASE_RUL + "information/allNotice";


    /*************************************** 工作组接口 ***************************************/
    /* 选择维修工的列表接口 */
    public static final String GET_EMPLOYEE_LIST_URL = BASE_RUL + "checkwork/choiceEmployee";
    /* 选择维修组的列表接口 */
    public static final String GET_TEAM_LIST_URL = BASE_RUL + "checkwork/choiceEmployeezuzhang";


    /***************************************文档型接口 ***************************************/
    /* 获取我的问题 */
    public static final String GET_MY_QUESTION_URL = BASE_RUL + "app/queryIssueList";
    /* 获取Android版的版本号 */
    public static final String GET_APP_VERSION_URL = BASE_UPDATA_PICTURE_URL + "upload/getAnzhuobanbenxqh";
}
