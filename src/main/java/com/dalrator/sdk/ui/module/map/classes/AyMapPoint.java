package com.dalrator.sdk.ui.module.map.classes;

import android.graphics.Bitmap;

/**
 * A point to show on a map: its position, the texts of its marker and info window, and an optional
 * picture. showDetails "1" lets its info window show more than the title.
 */
public class AyMapPoint {

    private String showDetails;
    private Double lat;
    private Double lon;
    private String title;
    private String subtitle;
    private String address;
    private String desc;
    private Long itemId;
    private String phoneNumber;
    private String time;
    private Long parentId;
    private Bitmap bd;

    public String getShowDetails() {
        return showDetails;
    }

    public void setShowDetails(String showDetails) {
        this.showDetails = showDetails;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The item the point stands for (its info window opens it); null for none. */
    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Bitmap getBd() {
        return bd;
    }

    public void setBd(Bitmap bd) {
        this.bd = bd;
    }
}
