/*
 * Serializable record of one offer on a listing: two ids, poster, status, price, company and
 * contact details, and vehicle number, type and height, all strings with plain getters and
 * setters.
 */
package com.beldalia.sun.toocle.beans;

import java.io.Serializable;

/**
 * 报价 (get_shipper_offer, get_driver_offer)
 */
public class Price implements Serializable {
    private String id;
    /**
     * xid is a second id kept apart from id; both are strings set independently.
     */
    private String xid;
    private String poster;
    /**
     * The status is free text here; nothing limits its values.
     */
    private String status;
    /**
     * The price arrives as text, so a value such as "1200" must be parsed before any arithmetic,
     * and null or empty must be checked first.
     */
    private String price;
    private String company;
    private String contact;
    /**
     * mobile and tel are two separate phone fields, each with its own accessors.
     */
    private String mobile;
    private String tel;
    private String car_num;
    private String car_type;
    /**
     * car_height is a string like the other vehicle fields, so no unit or range is enforced here.
     */
    private String car_height;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_height() {
        return car_height;
    }

    public void setCar_height(String car_height) {
        this.car_height = car_height;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
