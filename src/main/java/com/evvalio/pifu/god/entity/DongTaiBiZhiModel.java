/*
 * Holds one record from the JSON asset lists that DongTaiFragment loads. Gson fills the private
 * fields directly by matching JSON keys to field names, so the setters play no part in parsing,
 * and renaming a field changes which key it reads. Keys absent from the JSON leave the Java
 * defaults: null for the strings and for tags, false for the booleans, and 0 for the ints. Of all
 * the fields, the shown code reads only movUrl, which DongTaiFragment hands to ShowActivity when a
 * record is opened.
 */
package com.evvalio.pifu.god.entity;

import java.util.List;

public class DongTaiBiZhiModel {

    /**
     * Every field is private and has no annotations, so each JSON key must match the field name
     * exactly, case included.
     */
    private String id;
    private String title;
    private String smallUrl;
    private String visitUrl;
    /**
     * The only field the shown fragments read; ShowActivity.show receives this value for a tapped
     * record, and a null here is passed on unchanged.
     */
    private String movUrl;
    private String gifUrl;
    /**
     * The boolean getters below are named getX rather than isX, so callers must use those names,
     * for example getCollectionFlag().
     */
    private boolean collectionFlag;
    private boolean followFlag;
    private boolean buyState;
    private String authorAvatar;
    private String authorId;
    private String authorName;
    private String signature;
    /**
     * Plain ints with no range checks; any number in the JSON is stored as it is, and a missing
     * key reads back as 0.
     */
    private int comType;
    private String statDataTypeKey;
    private String remark;
    private int slideAdType;
    private boolean listAdType;
    private int listAdTypeNew;
    /**
     * Width and height are stored without validation, so zero or negative values from the JSON
     * pass through unchanged.
     */
    private int width;
    private int height;
    private String showAdType;
    private String privateAdImgUrl;
    private boolean pay;
    /**
     * Null when the JSON has no tags key, so callers of getTags must handle null as well as an
     * empty list.
     */
    private List<String> tags;

    /**
     * Setters only assign the field and never validate, so they accept null or any value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public void setMovUrl(String movUrl) {
        this.movUrl = movUrl;
    }

    public String getMovUrl() {
        return movUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setCollectionFlag(boolean collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public boolean getCollectionFlag() {
        return collectionFlag;
    }

    public void setFollowFlag(boolean followFlag) {
        this.followFlag = followFlag;
    }

    public boolean getFollowFlag() {
        return followFlag;
    }

    public void setBuyState(boolean buyState) {
        this.buyState = buyState;
    }

    public boolean getBuyState() {
        return buyState;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setComType(int comType) {
        this.comType = comType;
    }

    public int getComType() {
        return comType;
    }

    public void setStatDataTypeKey(String statDataTypeKey) {
        this.statDataTypeKey = statDataTypeKey;
    }

    public String getStatDataTypeKey() {
        return statDataTypeKey;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setSlideAdType(int slideAdType) {
        this.slideAdType = slideAdType;
    }

    public int getSlideAdType() {
        return slideAdType;
    }

    public void setListAdType(boolean listAdType) {
        this.listAdType = listAdType;
    }

    public boolean getListAdType() {
        return listAdType;
    }

    public void setListAdTypeNew(int listAdTypeNew) {
        this.listAdTypeNew = listAdTypeNew;
    }

    public int getListAdTypeNew() {
        return listAdTypeNew;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setShowAdType(String showAdType) {
        this.showAdType = showAdType;
    }

    public String getShowAdType() {
        return showAdType;
    }

    public void setPrivateAdImgUrl(String privateAdImgUrl) {
        this.privateAdImgUrl = privateAdImgUrl;
    }

    public String getPrivateAdImgUrl() {
        return privateAdImgUrl;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public boolean getPay() {
        return pay;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this record's tags.
     */
    public List<String> getTags() {
        return tags;
    }

}
