package com.beldalia.sun.toocle.beans;

/**
 * 地区: 省、市、区的编码和名称 (regions.json 中的 id 和 name)
 */
public class Address {
    private String id;
    private String name;

    public Address(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
