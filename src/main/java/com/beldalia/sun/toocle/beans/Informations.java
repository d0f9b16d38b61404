/*
 * Serializable record of one freight listing. It holds ids, route ends, goods, quantities, dates,
 * several contact blocks, a picture name and nested lists of Driver and AllCompany. Most fields
 * have a getter and setter of the same name, but a few accessors are renamed or lack a getter, as
 * noted at each. Every value is a string, so any number or date use needs parsing by the caller.
 */
package com.beldalia.sun.toocle.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 货源信息 (freight_info 的 list 和 my_list). 字段名即服务器返回的键名; fromName/toName 是列表上显示的
 * 出发地和目的地, from 为 "other"(物流中心) 或 "my"(我的发布).
 */
public class Informations implements Serializable {
    private String id;
    /**
     * Has a setter but no getter, so nothing can read it back through this class.
     */
    private String poster;
    /**
     * state and status are two separate fields with their own accessors; setting one leaves the
     * other alone.
     */
    private String state;
    private String status;
    private String model;
    private String net_name;
    /**
     * Each route end has three parts (area code, area name and address), each set on its own;
     * from_* and to_* follow the same layout.
     */
    private String from_area;
    private String from_area_name;
    private String from_address;
    private String to_area;
    private String to_area_name;
    private String to_address;
    /**
     * fromName and toName are separate from from_area_name and to_area_name and are not derived
     * from them here.
     */
    private String fromName;
    private String toName;
    private String product;
    private String product_type;
    /**
     * num1, num2 and amount are strings, so "12.5" stays text. Sums or comparisons need parsing,
     * and an empty or null value must be handled before that.
     */
    private String num1;
    private String num2;
    private String amount;
    /**
     * zc_date and latest_date are kept as given; no order between them is checked here.
     */
    private String zc_date;
    private String latest_date;
    private String remark;
    private String ctime;
    private String companyc;
    private String contact;
    /**
     * Setter only, unlike mobile, which has both.
     */
    private String tel;
    private String mobile;
    /**
     * pcon_company, pcon_contact and pcon_mobile form one company, contact and mobile triple, and
     * the scon_* fields below form a second; every field is set and read on its own.
     */
    private String pcon_company;
    private String pcon_contact;
    private String pcon_mobile;
    private String scon_company;
    private String scon_contact;
    private String scon_mobile;
    /**
     * A single string with a getter and setter; no splitting is done here.
     */
    private String pic;
    /**
     * The nested lists are null until set and are returned as the same reference, so a caller that
     * changes the returned list changes this object's list.
     */
    private List<Driver> driver_list;
    private List<AllCompany> company_list;
    private String from;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNet_name() {
        return net_name;
    }

    public void setNet_name(String net_name) {
        this.net_name = net_name;
    }

    public String getFrom_area() {
        return from_area;
    }

    public void setFrom_area(String from_area) {
        this.from_area = from_area;
    }

    public String getFrom_area_name() {
        return from_area_name;
    }

    public void setFrom_area_name(String from_area_name) {
        this.from_area_name = from_area_name;
    }

    public String getFrom_address() {
        return from_address;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public String getTo_area() {
        return to_area;
    }

    public void setTo_area(String to_area) {
        this.to_area = to_area;
    }

    public String getTo_area_name() {
        return to_area_name;
    }

    public void setTo_area_name(String to_area_name) {
        this.to_area_name = to_area_name;
    }

    public String getTo_address() {
        return to_address;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getNum1() {
        return num1;
    }

    public void setNum1(String num1) {
        this.num1 = num1;
    }

    public String getNum2() {
        return num2;
    }

    public void setNum2(String num2) {
        this.num2 = num2;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getZc_date() {
        return zc_date;
    }

    public void setZc_date(String zc_date) {
        this.zc_date = zc_date;
    }

    public String getLatest_date() {
        return latest_date;
    }

    public void setLatest_date(String latest_date) {
        this.latest_date = latest_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPost_time() {
        return ctime;
    }

    /**
     * The parameter name differs from the field: the value lands in ctime, the same field
     * getPost_time reads.
     */
    public void setPost_time(String post_time) {
        this.ctime = post_time;
    }

    /**
     * Writes companyc, not a field named company, and no getter reads it.
     */
    public void setCompany(String company) {
        this.companyc = company;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPcon_company() {
        return pcon_company;
    }

    public void setPcon_company(String pcon_company) {
        this.pcon_company = pcon_company;
    }

    public String getPcon_contact() {
        return pcon_contact;
    }

    public void setPcon_contact(String pcon_contact) {
        this.pcon_contact = pcon_contact;
    }

    public String getPcon_mobile() {
        return pcon_mobile;
    }

    public void setPcon_mobile(String pcon_mobile) {
        this.pcon_mobile = pcon_mobile;
    }

    public String getScon_company() {
        return scon_company;
    }

    public void setScon_company(String scon_company) {
        this.scon_company = scon_company;
    }

    public String getScon_contact() {
        return scon_contact;
    }

    public void setScon_contact(String scon_contact) {
        this.scon_contact = scon_contact;
    }

    public String getScon_mobile() {
        return scon_mobile;
    }

    public void setScon_mobile(String scon_mobile) {
        this.scon_mobile = scon_mobile;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<Driver> getDriver_list() {
        return driver_list;
    }

    public void setDriver_list(List<Driver> driver_list) {
        this.driver_list = driver_list;
    }

    public List<AllCompany> getCompany_list() {
        return company_list;
    }

    public void setCompany_list(List<AllCompany> company_list) {
        this.company_list = company_list;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
