/*
 * A plain data holder for one order's details, with only private fields and a getter and setter
 * for each. Nothing is derived, checked or converted: each setter stores its argument unchanged,
 * and the matching getter returns it. No method reads or writes any field but its own, so calls
 * may come in any order and any subset may stay unset. The class implements Serializable and has
 * no transient field, so Java serialization writes every field, set or not.
 */
package com.syrafen.android.xinqinhao.entity;

import java.io.Serializable;

/**
 * 类描述：订单详情实体类
 */
public class OrderDetails implements Serializable {
    /**
     * Primitive int, so an object that has never had setId called reports 0 rather than null;
     * callers cannot tell "unset" from a real id of 0.
     */
    private int id;//ID,int类型

    /**
     * Also an int defaulting to 0, while the user name beside it defaults to null, so the two can
     * disagree until both setters have run.
     */
    private int user_id;//用户ID,int类型
    private String  user; //用户名，string类型

    /**
     * Kept as a String even though it is an id. Any numeric comparison needs the caller to parse
     * it, and a non-numeric value such as "" is stored unchanged.
     */
    private String business_type_id; //服务器类型ID，string类型
    private String businessType; //服务器类型名称 string类型
    private int project_id;//事业部ID int 类型
    private String project;//事业部名称  string类型
    /**
     * This field and businessTypeClassId below are two separate fields with separate accessors.
     * Setting one leaves the other untouched, so code that fills one and reads the other gets
     * null.
     */
    private String business_type_class_id;//服务类型ID  string类型
    private String businessTypeClassId;//服务类型id  string类型
    private String businessTypeClass;//服务类型名称  string类型
    private String important_level_id;//重要等级  string类型
    private String importantLevel; //重要等级  string类型

    /**
     * An int here, while the other ids in this class are mostly Strings; unset it reads as 0, not
     * null.
     */
    private int dealwith_type_id;//处理类型 ，int类型
    private String dealWtihType; //处理类型， string类型
    /**
     * Two independent create-time fields; nothing keeps createDate and createDateString in step,
     * and neither is parsed or formatted here.
     */
    private String createDate; //创建时间  string类型
    private String createDateString; //创建时间（日期格式） string类型
    private String addressId; //地址ID ， string类型
    private String address; //地址 ，string类型
    private String commonFlag; //string类型
    private String content; //内容，string类型
    private String contact; //联系人  string类型
    private String contactPhone; //联系方式  string类型
    /**
     * A second phone field alongside contactPhone. The two share no storage: after setContactPhone
     * with "123", getContact_phone still returns null unless its own setter was called.
     */
    private String contact_phone; //联系方式  string类型
    /**
     * The field name is used as spelled by its accessors setPicutres and getPicutres. The value is
     * a single String, and nothing here splits it into several pictures.
     */
    private String picutres; //图片  string类型
    private String isDelete; //是否删除 string类型
    private String isReject; //是否被拒绝 string类型
    /**
     * Primitive boolean, so an unset object reads false, the same as an explicit false.
     */
    private boolean isComent; //是否评论过  bool类型
    private String isOrder; //是否预约单 string类型
    private String appointmentTime; //string类型
    private String appointmentTimeEnd; //string类型
    private String airConditionChoose; //是否选择空调  string类型
    private String windChoose; //string类型
    /**
     * A String state id with no link to status or statusName; each of these is set and read on its
     * own.
     */
    private String incident_state_Id; //string类型

    /**
     * managerId is an int, defaulting to 0, while monitorId and employeeId are Strings defaulting
     * to null, so the check for "no one assigned" differs by role.
     */
    private int managerId; //int类型
    private String manager; //string类型
    private String monitorId; //string类型
    private String monitor; //string类型
    private String employeeId; //string类型
    private String emoloyee; //string类型
    /**
     * processUser is an int, and processerid further down is a separate String field; neither
     * setter touches the other.
     */
    private int processUser;//int类型
    private String assignType; //string类型
    private String returnCount; //string 类型
    private String modifyDate; //string 类型
    private String modifyUser; //string 类型
    /**
     * Primitive boolean like isComent and isCompete; with no setter call it reads false.
     */
    private boolean isComplete; //bool类型
    private String status; //string类型
    private String orderId; //订单ID,string类型
    private String assignId; //分派ID string类型
    private String cancelId; //取消ID string类型
    /**
     * dealWithTypeName and dealwithtypename below differ only in letter case but are distinct
     * fields with distinct accessors, so a value set through one is not seen through the other.
     */
    private String dealWithTypeName; //string类型
    private String businessTypeName; // 服务类型 string类型
    private String statusName; //string类型
    private String reasonId; // 取消原因ID string类型
    private String unresolveReason; //未解决原因  string类型
    private String unresolvePictures; //未解决图片  string类型

    /**
     * The receiver fields keep the spelling of their accessors, setRecieverName and the like, and
     * callers must use those exact names.
     */
    private String recieverName; //string类型
    private String recieverPicture; // 头像  string类型
    private String recieverPhone; // 电话  string类型
    private String orderType; // 订单类型  string类型
    private String orderCode; // 订单号  string类型
    private String orderCreateDate; // 订单创建时间  string类型
    private String orderApointment; //预约时间 string类型
    //取消原因 string类型
    private String cancelReason;
    private String cancelRemark;  //取消备注  string类型
    private String dealwithtypename; //string类型
    private String processname; //string类型

    private String statename; //string类型
    /**
     * orderNo, orderCode and orderId are three unrelated String fields; nothing here copies one
     * into another.
     */
    private String orderNo; //订单编号string类型
    /**
     * The head counts are held as Strings and never parsed here. A caller comparing needCount "10"
     * with finishedCount "9" as text gets the wrong order, since "10" sorts before "9", so they
     * must be parsed before any arithmetic or comparison.
     */
    private String allCount; //总人数string类型
    private String needCount; //需要人数string类型
    private String processCount; //处理人数string类型
    private String finishedCount; //完成人数string类型
    private String errorCount; //无法处理人数string类型
    /**
     * Primitive boolean; an object built without calling setIsCompete reads false.
     */
    private boolean isCompete; //允许抢单 状态 bool类型
    private String competePerson; //抢维修单人string类型
    /**
     * The raw start value and its display string are set separately; setting one does not fill or
     * update the other.
     */
    private String competeStartTime; //抢单时间戳string类型
    private String competeStartTimeString; //抢单时间string类型
    private String serviceId; //指派人员ID string类型
    private String remark; //备注 string类型

    /**
     * Declared without a trailing comment but handled like the rest: one setter and one getter,
     * null until set.
     */
    private String processerid;
    private String belonger;

    /**
     * Plain assignment with no range check, so negative or zero ids are kept as given.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored int, or 0 if setId was never called.
     */
    public int getId() {
        return id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    /**
     * Stores the reference as given, with no trimming or validation; passing null clears the
     * field.
     */
    public void setBusiness_type_id(String business_type_id) {
        this.business_type_id = business_type_id;
    }

    public String getBusiness_type_id() {
        return business_type_id;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProject() {
        return project;
    }

    public void setBusiness_type_class_id(String business_type_class_id) {
        this.business_type_class_id = business_type_class_id;
    }

    public String getBusiness_type_class_id() {
        return business_type_class_id;
    }

    public void setBusinessTypeClassId(String businessTypeClassId) {
        this.businessTypeClassId = businessTypeClassId;
    }

    public String getBusinessTypeClassId() {
        return businessTypeClassId;
    }

    public void setBusinessTypeClass(String businessTypeClass) {
        this.businessTypeClass = businessTypeClass;
    }

    public String getBusinessTypeClass() {
        return businessTypeClass;
    }

    public void setImportant_level_id(String important_level_id) {
        this.important_level_id = important_level_id;
    }

    public String getImportant_level_id() {
        return important_level_id;
    }

    public void setImportantLevel(String importantLevel) {
        this.importantLevel = importantLevel;
    }

    public String getImportantLevel() {
        return importantLevel;
    }

    public void setDealwith_type_id(int dealwith_type_id) {
        this.dealwith_type_id = dealwith_type_id;
    }

    public int getDealwith_type_id() {
        return dealwith_type_id;
    }

    public void setDealWtihType(String dealWtihType) {
        this.dealWtihType = dealWtihType;
    }

    public String getDealWtihType() {
        return dealWtihType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDateString(String createDateString) {
        this.createDateString = createDateString;
    }

    public String getCreateDateString() {
        return createDateString;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setCommonFlag(String commonFlag) {
        this.commonFlag = commonFlag;
    }

    public String getCommonFlag() {
        return commonFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * Writes only contact_phone; contactPhone keeps whatever it held before.
     */
    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setPicutres(String picutres) {
        this.picutres = picutres;
    }

    public String getPicutres() {
        return picutres;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsReject(String isReject) {
        this.isReject = isReject;
    }

    public String getIsReject() {
        return isReject;
    }

    /**
     * The getter pairs with this setter as getIsComent and returns the primitive directly, so it
     * can never be null.
     */
    public void setIsComent(boolean isComent) {
        this.isComent = isComent;
    }

    /**
     * Returns false both when the flag was never set and when it was set to false.
     */
    public boolean getIsComent() {
        return isComent;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTimeEnd(String appointmentTimeEnd) {
        this.appointmentTimeEnd = appointmentTimeEnd;
    }

    public String getAppointmentTimeEnd() {
        return appointmentTimeEnd;
    }

    public void setAirConditionChoose(String airConditionChoose) {
        this.airConditionChoose = airConditionChoose;
    }

    public String getAirConditionChoose() {
        return airConditionChoose;
    }

    public void setWindChoose(String windChoose) {
        this.windChoose = windChoose;
    }

    public String getWindChoose() {
        return windChoose;
    }

    public void setIncident_state_Id(String incident_state_Id) {
        this.incident_state_Id = incident_state_Id;
    }

    public String getIncident_state_Id() {
        return incident_state_Id;
    }

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }

    public int getManagerId() {
        return managerId;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getManager() {
        return manager;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public String getMonitor() {
        return monitor;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmoloyee(String emoloyee) {
        this.emoloyee = emoloyee;
    }

    public String getEmoloyee() {
        return emoloyee;
    }

    /**
     * Stores the int as given; no lookup ties it to processerid or to any name field.
     */
    public void setProcessUser(int processUser) {
        this.processUser = processUser;
    }

    public int getProcessUser() {
        return processUser;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public String getAssignType() {
        return assignType;
    }

    public void setReturnCount(String returnCount) {
        this.returnCount = returnCount;
    }

    public String getReturnCount() {
        return returnCount;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    /**
     * Assigns the primitive directly; there is no separate "unknown" state apart from the default
     * false.
     */
    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    /**
     * Only status changes; statusName and statename are separate fields and are left as they were.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public String getAssignId() {
        return assignId;
    }

    public void setCancelId(String cancelId) {
        this.cancelId = cancelId;
    }

    public String getCancelId() {
        return cancelId;
    }

    public void setDealWithTypeName(String dealWithTypeName) {
        this.dealWithTypeName = dealWithTypeName;
    }

    public String getDealWithTypeName() {
        return dealWithTypeName;
    }

    public void setBusinessTypeName(String businessTypeName) {
        this.businessTypeName = businessTypeName;
    }

    public String getBusinessTypeName() {
        return businessTypeName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setUnresolveReason(String unresolveReason) {
        this.unresolveReason = unresolveReason;
    }

    public String getUnresolveReason() {
        return unresolveReason;
    }

    public void setUnresolvePictures(String unresolvePictures) {
        this.unresolvePictures = unresolvePictures;
    }

    public String getUnresolvePictures() {
        return unresolvePictures;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public String getRecieverName() {
        return recieverName;
    }

    public void setRecieverPicture(String recieverPicture) {
        this.recieverPicture = recieverPicture;
    }

    public String getRecieverPicture() {
        return recieverPicture;
    }

    public void setRecieverPhone(String recieverPhone) {
        this.recieverPhone = recieverPhone;
    }

    public String getRecieverPhone() {
        return recieverPhone;
    }

    /**
     * Stores the text unchanged; no check limits it to a fixed set of order types.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCreateDate(String orderCreateDate) {
        this.orderCreateDate = orderCreateDate;
    }

    public String getOrderCreateDate() {
        return orderCreateDate;
    }

    public void setOrderApointment(String orderApointment) {
        this.orderApointment = orderApointment;
    }

    public String getOrderApointment() {
        return orderApointment;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelRemark(String cancelRemark) {
        this.cancelRemark = cancelRemark;
    }

    public String getCancelRemark() {
        return cancelRemark;
    }

    /**
     * Writes the lower-case field only; getDealWithTypeName still returns its own value.
     */
    public void setDealwithtypename(String dealwithtypename) {
        this.dealwithtypename = dealwithtypename;
    }

    public String getDealwithtypename() {
        return dealwithtypename;
    }

    public void setProcessname(String processname) {
        this.processname = processname;
    }

    public String getProcessname() {
        return processname;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }

    public String getStatename() {
        return statename;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Accepts any String, including one that is not a number; no parsing or check happens on the
     * way in or out.
     */
    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getAllCount() {
        return allCount;
    }

    /**
     * Like allCount, the value is kept as text, so "needCount" and "finishedCount" are not checked
     * against each other here.
     */
    public void setNeedCount(String needCount) {
        this.needCount = needCount;
    }

    public String getNeedCount() {
        return needCount;
    }

    public void setProcessCount(String processCount) {
        this.processCount = processCount;
    }

    public String getProcessCount() {
        return processCount;
    }

    public void setFinishedCount(String finishedCount) {
        this.finishedCount = finishedCount;
    }

    public String getFinishedCount() {
        return finishedCount;
    }

    public void setErrorCount(String errorCount) {
        this.errorCount = errorCount;
    }

    public String getErrorCount() {
        return errorCount;
    }

    /**
     * Sets the single boolean flag and leaves competePerson and the compete times unchanged.
     */
    public void setIsCompete(boolean isCompete) {
        this.isCompete = isCompete;
    }

    public boolean getIsCompete() {
        return isCompete;
    }

    public void setCompetePerson(String competePerson) {
        this.competePerson = competePerson;
    }

    public String getCompetePerson() {
        return competePerson;
    }

    /**
     * Stores the raw value as text; competeStartTimeString is not derived from it and must be set
     * by its own call.
     */
    public void setCompeteStartTime(String competeStartTime) {
        this.competeStartTime = competeStartTime;
    }

    public String getCompeteStartTime() {
        return competeStartTime;
    }

    public void setCompeteStartTimeString(String competeStartTimeString) {
        this.competeStartTimeString = competeStartTimeString;
    }

    public String getCompeteStartTimeString() {
        return competeStartTimeString;
    }

    /**
     * The id is a String, held separately from employeeId and processerid.
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Assigns the String as given; processUser, the int field, is unaffected.
     */
    public void setProcesserid(String processerid) {
        this.processerid = processerid;
    }

    public String getProcesserid() {
        return processerid;
    }

    /**
     * Stores the reference unchanged; null is allowed and is returned as null by the getter.
     */
    public void setBelonger(String belonger) {
        this.belonger = belonger;
    }

    /**
     * Returns the last value passed to setBelonger, or null if it was never called.
     */
    public String getBelonger() {
        return belonger;
    }
}
