/*
 * Serializable record of a saved place: its area code and name, street address, company, contact
 * and mobile, all strings with plain getters and setters.
 */
package com.beldalia.sun.toocle.beans;

import java.io.Serializable;

/**
 * 常用装货地/卸货地 (account_list)
 */
public class InforBean implements Serializable {
    /**
     * The id is a string, so compare ids with equals, not ==.
     */
    private String id;
    /**
     * area_code and area_name are stored side by side and set separately; nothing here keeps the
     * name in step with the code.
     */
    private String area_code;
    private String area_name;
    private String address;
    private String company;
    private String contact;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
