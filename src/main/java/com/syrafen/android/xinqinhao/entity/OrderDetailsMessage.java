/*
 * Holds the details of one order as private fields, each with a setter that stores a value and a
 * getter that returns it unchanged. No setter validates, converts or copies anything, and no
 * method reads or updates another field. Related fields therefore stay independent, such as an id
 * and its name, a date and its string form, or the several status and type names. No constructor
 * is declared, so a new instance has null in every String field, 0 in every int field and false in
 * both booleans. The order of setter calls does not change the final state.
 */
package com.syrafen.android.xinqinhao.entity;

public class OrderDetailsMessage {

    /**
     * id is a primitive int, so an instance that never had setId called reads 0, and a real 0
     * cannot be told apart from "not set"; the String id fields below read null instead.
     */
    private int id;
    /**
     * The underscore-named id fields (user_id, business_type_id, project_id, important_level_id)
     * sit beside camel-case name fields such as user and businessType; nothing links a pair, so
     * setting the id never fills in the name or the reverse.
     */
    private String user_id;
    private String user;
    private String business_type_id;
    private String businessType;
    private String project_id;
    private String project;
    /**
     * business_type_class_id and businessTypeClassId are two separate fields with their own
     * accessors; setting one leaves the other at null, so a reader has to use the one its data was
     * written to.
     */
    private String business_type_class_id;
    private String businessTypeClassId;
    private String businessTypeClass;
    private String important_level_id;
    private String importantLevel;
    /**
     * dealwith_type_id is the only dealing-type field held as an int; dealWtihType,
     * dealWithTypeName and dealwithtypename are three independent Strings, and none is derived
     * from this id.
     */
    private int dealwith_type_id;
    private String dealWtihType;
    /**
     * createDate and createDateString are both plain Strings with no parsing or formatting between
     * them; if only createDate is set, createDateString still reads null.
     */
    private String createDate;
    private String createDateString;
    private String address;
    private String addressId;
    private String commonFlag;
    private String content;
    private String contact;
    /**
     * contactPhone and contact_phone are distinct fields; nothing copies one into the other, so
     * setContactPhone("123") leaves getContact_phone() returning null.
     */
    private String contactPhone;
    private String contact_phone;
    /**
     * picutres holds all its content in a single String; this class does no splitting into
     * separate entries.
     */
    private String picutres;
    /**
     * isDelete, isReject, isComent and isComplete are Strings rather than booleans, so they can be
     * null or any text and are never checked here; isOrder and isCompete are primitive booleans
     * that default to false.
     */
    private String isDelete;
    private String isReject;
    private String isComent;
    private String appointmentTime;
    private String appointmentTimeEnd;
    private String airConditionChoose;
    private String windChoose;
    private String incident_state_Id;
    /**
     * managerId and processUser are ints that default to 0, while monitorId, employeeId and
     * processerid are Strings that default to null; a "not set" test must compare the first group
     * with 0 and the second with null.
     */
    private int managerId;
    private String manager;
    private String monitorId;
    private String monitor;
    private String employeeId;
    private String emoloyee;
    private String belonger;
    private String processerid;
    private int processUser;
    private String assignType;
    /**
     * returnCount is a plain int with no bound check, so the setter keeps negative values exactly
     * as given.
     */
    private int returnCount;
    private String modifyDate;
    private String modifyUser;
    private String isComplete;
    /**
     * status is numeric, and statusName and statename are two separate text fields; setStatus
     * updates neither of them.
     */
    private int status;
    private String orderId;
    private String assignId;
    private String cancelId;
    private String dealWithTypeName;
    private String businessTypeName;
    private String statusName;
    private String reasonId;
    private String unresolveReason;
    private String unresolvePictures;
    private String recieverName;
    private String recieverPicture;
    private String recieverPhone;
    private String orderType;
    private String orderCode;
    /**
     * isOrder is a primitive boolean exposed through getIsOrder and setIsOrder, so under JavaBeans
     * naming the bean property is called isOrder, not order.
     */
    private boolean isOrder;
    private String orderCreateDate;
    private String orderApointment;
    private String cancelReason;
    private String cancelRemark;
    private String dealwithtypename;
    private String processname;
    private String statename;
    private String orderNo;
    /**
     * allCount, needCount, processCount, finishedCount and errorCount are Strings, so arithmetic
     * needs a parse first; the class never checks that they are numeric or that the parts add up
     * to allCount.
     */
    private String allCount;
    private String needCount;
    private String processCount;
    private String finishedCount;
    private String errorCount;
    /**
     * isCompete follows the same pattern as isOrder: false until set, and read through
     * getIsCompete.
     */
    private boolean isCompete;
    private String competePerson;
    /**
     * competeStartTime and competeStartTimeString have no conversion between them, so each must be
     * set on its own.
     */
    private String competeStartTime;
    private String competeStartTimeString;
    private String remark;
    private String serviceId;

    /**
     * A String setter given null stores null, and the matching getter returns it as is; nothing
     * substitutes a default.
     */
    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }

    public void setUser_id(String user_id){
        this.user_id = user_id;
    }
    public String getUser_id(){
        return user_id;
    }

    public void setUser(String user){
        this.user = user;
    }
    public String getUser(){
        return user;
    }

    public void setBusiness_type_id(String business_type_id){
        this.business_type_id = business_type_id;
    }
    public String getBusiness_type_id(){
        return business_type_id;
    }

    public void setBusinessType(String businessType){
        this.businessType = businessType;
    }
    public String getBusinessType(){
        return businessType;
    }

    public void setProject_id(String project_id){
        this.project_id = project_id;
    }
    public String getProject_id(){
        return project_id;
    }

    public void setProject(String project){
        this.project = project;
    }
    public String getProject(){
        return project;
    }
    /**
     * Setting business_type_class_id does not touch businessTypeClassId or businessTypeClass; the
     * three accessor pairs work independently.
     */
    public void setBusiness_type_class_id(String business_type_class_id){
        this.business_type_class_id = business_type_class_id;
    }
    public String getBusiness_type_class_id(){
        return business_type_class_id;
    }
    public void setBusinessTypeClassId(String businessTypeClassId){
        this.businessTypeClassId = businessTypeClassId;
    }
    public String getBusinessTypeClassId(){
        return businessTypeClassId;
    }
    public void setBusinessTypeClass(String businessTypeClass){
        this.businessTypeClass = businessTypeClass;
    }
    public String getBusinessTypeClass(){
        return businessTypeClass;
    }
    public void setImportant_level_id(String important_level_id){
        this.important_level_id = important_level_id;
    }
    public String getImportant_level_id(){
        return important_level_id;
    }
    public void setImportantLevel(String importantLevel){
        this.importantLevel = importantLevel;
    }
    public String getImportantLevel(){
        return importantLevel;
    }
    /**
     * The int setter accepts any value, including 0 and negatives, with no check against the
     * String type-name fields.
     */
    public void setDealwith_type_id(int dealwith_type_id){
        this.dealwith_type_id = dealwith_type_id;
    }
    public int getDealwith_type_id(){
        return dealwith_type_id;
    }
    public void setDealWtihType(String dealWtihType){
        this.dealWtihType = dealWtihType;
    }
    public String getDealWtihType(){
        return dealWtihType;
    }
    public void setCreateDate(String createDate){
        this.createDate = createDate;
    }
    public String getCreateDate(){
        return createDate;
    }

    public void setCreateDateString(String createDateString){
        this.createDateString = createDateString;
    }
    public String getCreateDateString(){
        return createDateString;
    }

    public void setAddress(String address){
        this.address = address;
    }
    public String getAddress(){
        return address;
    }
    public void setAddressId(String addressId){
        this.addressId = addressId;
    }
    public String getAddressId(){
        return addressId;
    }
    public void setCommonFlag(String commonFlag){
        this.commonFlag = commonFlag;
    }
    public String getCommonFlag(){
        return commonFlag;
    }
    public void setContent(String content){
        this.content = content;
    }
    public String getContent(){
        return content;
    }
    public void setContact(String contact){
        this.contact = contact;
    }
    public String getContact(){
        return contact;
    }
    public void setContactPhone(String contactPhone){
        this.contactPhone = contactPhone;
    }
    public String getContactPhone(){
        return contactPhone;
    }
    /**
     * Writes only contact_phone; contactPhone keeps whatever it held before.
     */
    public void setContact_phone(String contact_phone){
        this.contact_phone = contact_phone;
    }
    public String getContact_phone(){
        return contact_phone;
    }
    public void setPicutres(String picutres){
        this.picutres = picutres;
    }
    public String getPicutres(){
        return picutres;
    }
    public void setIsDelete(String isDelete){
        this.isDelete = isDelete;
    }
    public String getIsDelete(){
        return isDelete;
    }
    public void setIsReject(String isReject){
        this.isReject = isReject;
    }
    public String getIsReject(){
        return isReject;
    }
    public void setIsComent(String isComent){
        this.isComent = isComent;
    }
    public String getIsComent(){
        return isComent;
    }
    /**
     * setIsOrder is declared among the String flag accessors but stores a primitive, so it can
     * never hold null the way isDelete or isReject can.
     */
    public void setIsOrder(boolean isOrder){
        this.isOrder = isOrder;
    }
    public boolean getIsOrder(){
        return isOrder;
    }
    public void setAppointmentTime(String appointmentTime){
        this.appointmentTime = appointmentTime;
    }
    public String getAppointmentTime(){
        return appointmentTime;
    }
    public void setAppointmentTimeEnd(String appointmentTimeEnd){
        this.appointmentTimeEnd = appointmentTimeEnd;
    }
    public String getAppointmentTimeEnd(){
        return appointmentTimeEnd;
    }
    public void setAirConditionChoose(String airConditionChoose){
        this.airConditionChoose = airConditionChoose;
    }
    public String getAirConditionChoose(){
        return airConditionChoose;
    }
    public void setWindChoose(String windChoose){
        this.windChoose = windChoose;
    }
    public String getWindChoose(){
        return windChoose;
    }
    public void setIncident_state_Id(String incident_state_Id){
        this.incident_state_Id = incident_state_Id;
    }
    public String getIncident_state_Id(){
        return incident_state_Id;
    }
    /**
     * setManagerId takes an int while setMonitorId and setEmployeeId take Strings, so callers pass
     * different types for what are all ids.
     */
    public void setManagerId(int managerId){
        this.managerId = managerId;
    }
    public int getManagerId(){
        return managerId;
    }

    public void setManager(String manager){
        this.manager = manager;
    }
    public String getManager(){
        return manager;
    }

    public void setMonitorId(String monitorId){
        this.monitorId = monitorId;
    }
    public String getMonitorId(){
        return monitorId;
    }

    public void setMonitor(String monitor){
        this.monitor = monitor;
    }
    public String getMonitor(){
        return monitor;
    }
    public void setEmployeeId(String employeeId){
        this.employeeId = employeeId;
    }
    public String getEmployeeId(){
        return employeeId;
    }
    public void setEmoloyee(String emoloyee){
        this.emoloyee = emoloyee;
    }
    public String getEmoloyee(){
        return emoloyee;
    }
    /**
     * processUser is an int, separate from the String processerid set further down; updating one
     * leaves the other unchanged.
     */
    public void setProcessUser(int processUser){
        this.processUser = processUser;
    }
    public int getProcessUser(){
        return processUser;
    }
    public void setAssignType(String assignType){
        this.assignType = assignType;
    }
    public String getAssignType(){
        return assignType;
    }
    public void setReturnCount(int returnCount){
        this.returnCount = returnCount;
    }
    public int getReturnCount(){
        return returnCount;
    }
    public void setModifyDate(String modifyDate){
        this.modifyDate = modifyDate;
    }
    public String getModifyDate(){
        return modifyDate;
    }

    public void setModifyUser(String modifyUser){
        this.modifyUser = modifyUser;
    }
    public String getModifyUser(){
        return modifyUser;
    }
    public void setIsComplete(String isComplete){
        this.isComplete = isComplete;
    }
    public String getIsComplete(){
        return isComplete;
    }
    /**
     * A status of 0 is both the default and a value that can be set, so getStatus() returning 0
     * does not show whether setStatus was ever called.
     */
    public void setStatus(int status){
        this.status = status;
    }
    public int getStatus(){
        return status;
    }
    public void setOrderId(String orderId){
        this.orderId = orderId;
    }
    public String getOrderId(){
        return orderId;
    }
    public void setAssignId(String assignId){
        this.assignId = assignId;
    }
    public String getAssignId(){
        return assignId;
    }

    /**
     * cancelId, cancelReason and cancelRemark are filled independently; setting a reason does not
     * require or set an id.
     */
    public void setCancelId(String cancelId){
        this.cancelId = cancelId;
    }

    public String getCancelId(){
        return cancelId;
    }

    public void setDealWithTypeName(String dealWithTypeName){
        this.dealWithTypeName = dealWithTypeName;
    }
    public String getDealWithTypeName(){
        return dealWithTypeName;
    }
    public void setBusinessTypeName(String businessTypeName){
        this.businessTypeName = businessTypeName;
    }
    public String getBusinessTypeName(){
        return businessTypeName;
    }
    /**
     * statusName here and statename further down are separate fields, so a reader using
     * getStatename() sees null if only setStatusName was called.
     */
    public void setStatusName(String statusName){
        this.statusName = statusName;
    }
    public String getStatusName(){
        return statusName;
    }
    public void setReasonId(String reasonId){
        this.reasonId = reasonId;
    }
    public String getReasonId(){
        return reasonId;
    }
    public void setUnresolveReason(String unresolveReason){
        this.unresolveReason = unresolveReason;
    }
    public String getUnresolveReason(){
        return unresolveReason;
    }
    public void setUnresolvePictures(String unresolvePictures){
        this.unresolvePictures = unresolvePictures;
    }
    public String getUnresolvePictures(){
        return unresolvePictures;
    }
    public void setRecieverName(String recieverName){
        this.recieverName = recieverName;
    }
    public String getRecieverName(){
        return recieverName;
    }
    public void setRecieverPicture(String recieverPicture){
        this.recieverPicture = recieverPicture;
    }
    public String getRecieverPicture(){
        return recieverPicture;
    }
    public void setRecieverPhone(String recieverPhone){
        this.recieverPhone = recieverPhone;
    }
    public String getRecieverPhone(){
        return recieverPhone;
    }
    public void setOrderType(String orderType){
        this.orderType = orderType;
    }
    public String getOrderType(){
        return orderType;
    }

    /**
     * orderCode, orderNo and orderId are three independent Strings; none is derived from another.
     */
    public void setOrderCode(String orderCode){
        this.orderCode = orderCode;
    }
    public String getOrderCode(){
        return orderCode;
    }
    public void setOrderCreateDate(String orderCreateDate){
        this.orderCreateDate = orderCreateDate;
    }
    public String getOrderCreateDate(){
        return orderCreateDate;
    }
    public void setOrderApointment(String orderApointment){
        this.orderApointment = orderApointment;
    }
    public String getOrderApointment(){
        return orderApointment;
    }
    public void setCancelReason(String cancelReason){
        this.cancelReason = cancelReason;
    }
    public String getCancelReason(){
        return cancelReason;
    }

    public void setCancelRemark(String cancelRemark){
        this.cancelRemark = cancelRemark;
    }
    public String getCancelRemark(){
        return cancelRemark;
    }
    /**
     * dealwithtypename is a different field from dealWithTypeName above, even though the names
     * differ only in case.
     */
    public void setDealwithtypename(String dealwithtypename){
        this.dealwithtypename = dealwithtypename;
    }
    public String getDealwithtypename(){
        return dealwithtypename;
    }
    public void setProcessname(String processname){
        this.processname = processname;
    }
    public String getProcessname(){
        return processname;
    }
    public void setStatename(String statename){
        this.statename = statename;
    }
    public String getStatename(){
        return statename;
    }

    public void setOrderNo(String orderNo){
        this.orderNo = orderNo;
    }
    public String getOrderNo(){
        return orderNo;
    }
    /**
     * The count is kept as given text, so setAllCount("abc") is stored and later returned without
     * complaint.
     */
    public void setAllCount(String allCount){
        this.allCount = allCount;
    }
    public String getAllCount(){
        return allCount;
    }
    public void setNeedCount(String needCount){
        this.needCount = needCount;
    }
    public String getNeedCount(){
        return needCount;
    }
    public void setProcessCount(String processCount){
        this.processCount = processCount;
    }
    public String getProcessCount(){
        return processCount;
    }
    public void setFinishedCount(String finishedCount){
        this.finishedCount = finishedCount;
    }
    public String getFinishedCount(){
        return finishedCount;
    }
    public void setErrorCount(String errorCount){
        this.errorCount = errorCount;
    }
    public String getErrorCount(){
        return errorCount;
    }
    /**
     * Takes a primitive boolean, so a competition flag can only be true or false here, unlike the
     * String-based flags.
     */
    public void setIsCompete(boolean isCompete){
        this.isCompete = isCompete;
    }
    public boolean getIsCompete(){
        return isCompete;
    }
    public void setCompetePerson(String competePerson){
        this.competePerson = competePerson;
    }
    public String getCompetePerson(){
        return competePerson;
    }
    public void setCompeteStartTime(String competeStartTime){
        this.competeStartTime = competeStartTime;
    }
    public String getCompeteStartTime(){
        return competeStartTime;
    }

    public void setCompeteStartTimeString(String competeStartTimeString){
        this.competeStartTimeString = competeStartTimeString;
    }
    public String getCompeteStartTimeString(){
        return competeStartTimeString;
    }
    /**
     * serviceId and remark are plain text with no link to any other field.
     */
    public void setServiceId(String serviceId){
        this.serviceId = serviceId;
    }
    public String getServiceId(){
        return serviceId;
    }
    public void setRemark(String remark){
        this.remark = remark;
    }
    public String getRemark(){
        return remark;
    }
    /**
     * Writes the String id processerid, which is separate from the int processUser.
     */
    public void setProcesserid(String processerid){
        this.processerid = processerid;
    }
    public String getProcesserid(){
        return processerid;
    }
    /**
     * belonger is stored alongside manager, monitor and emoloyee, and none of them is filled from
     * another.
     */
    public void setBelonger(String belonger){
        this.belonger = belonger;
    }
    public String getBelonger(){
        return belonger;
    }

}
