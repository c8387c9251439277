/*
 * Holds one order incident record as private fields, each with a setter that stores a value and a
 * getter that returns it unchanged. Ids are split between ints (userId, incidentId, processId,
 * statusId) and one String (orderId). No accessor links an id to its text field, such as statusId
 * to orderStatus or processId to orderProcess. No constructor is declared, so unset Strings read
 * null and unset numbers read 0.
 */
package com.syrafen.android.xinqinhao.entity;

public class OrderIncident {

    private int id;
    private String incident;
    private String order;
    private String orderStatus;
    private String orderProcess;
    private String user;
    private String name;
    private String description;
    /**
     * createdate is a long and createDateString a String; neither setter converts or updates the
     * other, so code that needs both must set both.
     */
    private long createdate;
    private String isComplete;
    private String isDelete;
    /**
     * isComplete, isDelete, isReturn and isOvertime are Strings, so each can be null or any text;
     * nothing here maps them to true or false.
     */
    private String isReturn;
    private String type;
    private String isOvertime;
    private String processDate;
    /**
     * These int ids default to 0 when unset, so getUserId() returning 0 is the same whether the id
     * was never set or was set to 0.
     */
    private int userId;
    private int incidentId;
    private String orderId;
    private int processId;
    private int statusId;
    private String createDateString;
    private String pictures;
    /**
     * evaluate is a double that defaults to 0.0, so an unset record and one set to 0.0 look the
     * same through getEvaluate.
     */
    private double evaluate;
    private String recieverName;
    private String recieverPicture;
    private String recieverPhone;

    public String getRecieverPicture() {
        return recieverPicture;
    }

    public void setRecieverPicture(String recieverPicture) {
        this.recieverPicture = recieverPicture;
    }

    public String getRecieverName() {
        return recieverName;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public String getRecieverPhone() {
        return recieverPhone;
    }

    public void setRecieverPhone(String recieverPhone) {
        this.recieverPhone = recieverPhone;
    }

    public double getEvaluate() {
        return evaluate;
    }

    /**
     * Takes any double, including negative values or NaN, with no range check.
     */
    public void setEvaluate(double evaluate) {
        this.evaluate = evaluate;
    }

    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }
    public void setIncident(String incident){
        this.incident = incident;
    }
    public String getIncident(){
        return incident;
    }
    public void setOrder(String order){
        this.order = order;
    }
    public String getOrder(){
        return order;
    }
    public void setOrderStatus(String orderStatus){
        this.orderStatus = orderStatus;
    }
    public String getOrderStatus(){
        return orderStatus;
    }
    public void setOrderProcess(String orderProcess){
        this.orderProcess = orderProcess;
    }
    public String getOrderProcess(){
        return orderProcess;
    }
    /**
     * user, userId and name are kept separately, so setting userId leaves user and name unchanged.
     */
    public void setUser(String user){
        this.user = user;
    }
    public String getUser(){
        return user;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return name;
    }
    public void setDescription(String description){
        this.description = description;
    }
    public String getDescription(){
        return description;
    }
    public void setCreatedate(long createdate){
        this.createdate = createdate;
    }
    public long getCreatedate(){
        return createdate;
    }
    public void setIsComplete(String isComplete){
        this.isComplete = isComplete;
    }
    public String getIsComplete(){
        return isComplete;
    }
    public void setIsDelete(String isDelete){
        this.isDelete = isDelete;
    }
    public String getIsDelete(){
        return isDelete;
    }
    public void setIsReturn(String isReturn){
        this.isReturn = isReturn;
    }
    public String getIsReturn(){
        return isReturn;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getType(){
        return type;
    }
    public void setIsOvertime(String isOvertime){
        this.isOvertime = isOvertime;
    }
    public String getIsOvertime(){
        return isOvertime;
    }
    public void setProcessDate(String processDate){
        this.processDate = processDate;
    }
    public String getProcessDate(){
        return processDate;
    }
    public void setUserId(int userId){
        this.userId = userId;
    }
    public int getUserId(){
        return userId;
    }
    public void setIncidentId(int incidentId){
        this.incidentId = incidentId;
    }
    public int getIncidentId(){
        return incidentId;
    }
    public void setOrderId(String orderId){
        this.orderId = orderId;
    }
    public String getOrderId(){
        return orderId;
    }
    public void setProcessId(int processId){
        this.processId = processId;
    }
    public int getProcessId(){
        return processId;
    }
    public void setStatusId(int statusId){
        this.statusId = statusId;
    }
    public int getStatusId(){
        return statusId;
    }
    public void setCreateDateString(String createDateString){
        this.createDateString = createDateString;
    }
    public String getCreateDateString(){
        return createDateString;
    }
    /**
     * pictures holds everything in one String; this class does no splitting into separate entries.
     */
    public void setPictures(String pictures){
        this.pictures = pictures;
    }
    public String getPictures(){
        return pictures;
    }
}
