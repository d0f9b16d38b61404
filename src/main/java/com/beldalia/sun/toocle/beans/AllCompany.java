/*
 * Serializable pair of poster and company strings with plain accessors; CompanyItemAdapter shows
 * getCompany() as each row's text, and Informations holds a list of them.
 */
package com.beldalia.sun.toocle.beans;

import java.io.Serializable;

/**
 * 系统中的物流公司 (get_company 的结果, 发布信息的 company_list)
 */
public class AllCompany implements Serializable {
    private String poster;
    private String company;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
