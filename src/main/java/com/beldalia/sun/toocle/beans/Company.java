/*
 * Serializable record of four strings (id, d_poster, company, remark) with a getter and setter
 * each; being Serializable, it can be put whole into an Intent extra or Bundle.
 */
package com.beldalia.sun.toocle.beans;

import java.io.Serializable;

/**
 * 常用物流公司 (company_list)
 */
public class Company implements Serializable {
    /**
     * Every field stays null until its setter runs.
     */
    private String id;
    private String d_poster;
    private String company;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getD_poster() {
        return d_poster;
    }

    public void setD_poster(String d_poster) {
        this.d_poster = d_poster;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
