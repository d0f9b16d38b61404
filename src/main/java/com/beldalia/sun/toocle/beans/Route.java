/*
 * Holds one route's id and its two areas, each as an id and a name; HttpUtils.saveRoute builds
 * these from the server's JSON.
 */
package com.beldalia.sun.toocle.beans;

/**
 * 专线 (subscribe_list 中的一项)
 */
public class Route {
    private String id;
    private String from_area;
    private String from_area_name;
    private String to_area;
    private String to_area_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accessor names differ from the fields: getFromId/setFromId use from_area,
     * getFromName/setFromName use from_area_name, and the To pairs map to to_area and
     * to_area_name.
     */
    public String getFromId() {
        return from_area;
    }

    public void setFromId(String fromId) {
        this.from_area = fromId;
    }

    public String getFromName() {
        return from_area_name;
    }

    public void setFromName(String fromName) {
        this.from_area_name = fromName;
    }

    public String getToId() {
        return to_area;
    }

    public void setToId(String toId) {
        this.to_area = toId;
    }

    public String getToName() {
        return to_area_name;
    }

    public void setToName(String toName) {
        this.to_area_name = toName;
    }
}
