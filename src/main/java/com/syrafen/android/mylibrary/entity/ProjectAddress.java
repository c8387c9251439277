/*
 * Holds one project's location and building details as a plain mutable bean, with a getter and a
 * setter for each field. No setter checks or derives anything, and each writes only its own field,
 * so values that look related, such as province, provinceid and proviceString, are kept separately
 * and can disagree. ChoiceAddressDialog reads getName for its project list and getUiAddress for
 * the address list under each project.
 */
package com.syrafen.android.mylibrary.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields that are never set keep Java defaults: numbers read back as 0 (0.0 for occurpancyrate)
 * and strings as null, so an unset number cannot be told apart from a stored 0.
 */
public class ProjectAddress {

    private int id;
    private String address;
    private String province;
    private String city;
    private String region;
    private String name;
    private String oldname;
    private String type;
    private String description;
    private int buildingnumber;
    private int elevatornumber;
    private int floornumber;
    private int suitesize;
    private int buildingsize;
    /**
     * occurpancyrate is the only double field; every other number here is an int.
     */
    private double occurpancyrate;
    private int tenantnumber;
    private List<String> uiAddress;
    private String floorRoomID;
    private int provinceid;
    private int cityid;
    private int regionid;
    private int addressid;
    private int serviceId;
    private String servicePhone;
    private String proviceString;
    private String cityString;
    private String regionString;
    private String addressString;
    private String companyId;

    /**
     * Setters store values as given, with no range or null checks; for example setFloornumber(-1)
     * is kept as -1.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldname(String oldname) {
        this.oldname = oldname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBuildingnumber(int buildingnumber) {
        this.buildingnumber = buildingnumber;
    }

    public void setElevatornumber(int elevatornumber) {
        this.elevatornumber = elevatornumber;
    }

    public void setFloornumber(int floornumber) {
        this.floornumber = floornumber;
    }

    public void setSuitesize(int suitesize) {
        this.suitesize = suitesize;
    }

    public void setBuildingsize(int buildingsize) {
        this.buildingsize = buildingsize;
    }

    public void setOccurpancyrate(double occurpancyrate) {
        this.occurpancyrate = occurpancyrate;
    }

    public void setTenantnumber(int tenantnumber) {
        this.tenantnumber = tenantnumber;
    }

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getOldname() {
        return oldname;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public int getBuildingnumber() {
        return buildingnumber;
    }

    public int getElevatornumber() {
        return elevatornumber;
    }

    public int getFloornumber() {
        return floornumber;
    }

    public int getSuitesize() {
        return suitesize;
    }

    public int getBuildingsize() {
        return buildingsize;
    }

    public double getOccurpancyrate() {
        return occurpancyrate;
    }

    public int getTenantnumber() {
        return tenantnumber;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show
     * through getUiAddress, and a null argument is stored as null.
     */
    public void setUiAddress(List<String> uiAddress) {
        this.uiAddress = uiAddress;
    }

    public List<String> getUiAddress() {
        // A null list reads as a new empty ArrayList that is not stored, so each such call returns
        // a separate list and anything added to it is lost; callers such as ChoiceAddressDialog
        // can count on a non-null result.
        return uiAddress == null ? new ArrayList<String>() : uiAddress;
    }

    public void setFloorRoomID(String floorRoomID) {
        this.floorRoomID = floorRoomID;
    }

    public String getFloorRoomID() {
        return floorRoomID;
    }

    /**
     * provinceid, cityid, regionid and addressid are int fields separate from the String fields
     * province, city, region and address; setting one never updates the other.
     */
    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setRegionid(int regionid) {
        this.regionid = regionid;
    }

    public int getRegionid() {
        return regionid;
    }

    public void setAddressid(int addressid) {
        this.addressid = addressid;
    }

    public int getAddressid() {
        return addressid;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setProviceString(String proviceString) {
        this.proviceString = proviceString;
    }

    public String getProviceString() {
        return proviceString;
    }

    public void setCityString(String cityString) {
        this.cityString = cityString;
    }

    public String getCityString() {
        return cityString;
    }

    public void setRegionString(String regionString) {
        this.regionString = regionString;
    }

    public String getRegionString() {
        return regionString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    public String getAddressString() {
        return addressString;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyId() {
        return companyId;
    }
}
