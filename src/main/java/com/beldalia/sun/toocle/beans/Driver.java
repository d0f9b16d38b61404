/*
 * Serializable record of a driver's id, name, mobile, car_num, car_type and remark, all strings
 * with plain getters and setters; Informations carries a list of these.
 */
package com.beldalia.sun.toocle.beans;

import java.io.Serializable;

/**
 * 常用司机 (driver_list)
 */
public class Driver implements Serializable {
    private String id;
    private String name;
    /**
     * Kept as text, exactly as set; no number format is checked here.
     */
    private String mobile;
    /**
     * car_num and car_type are independent strings; nothing ties a type to a number.
     */
    private String car_num;
    private String car_type;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
