/*
 * Holds one outgoing query and its metadata as plain get/set pairs. query, queryType, hintId and
 * speechId start as empty strings. The image URLs, content type and IM message type start null,
 * and iswisecall starts false. getQueryType is the only accessor with logic: an unset, empty or
 * null type reads back as "11".
 */
package com.baidu.duersdk.message;

import android.text.TextUtils;

public class SendMessageData {

    /**
     * These empty defaults keep the four getters from returning null unless a caller explicitly
     * sets null.
     */
    private String query = "";
    private String queryType = "";
    private String hintId = "";
    private String speechId = "";
    //影像发给机器人的远程图片
    private String remoteImgUrl;
    //IM收到api消息展示在聊天界面上的缩列图地址
    private String thumbnailImgUrl;
    //IM收到api消息点击小尺寸缩列图后的原大图地址
    private String oriImageUrl;
    //IMsdk要求标记当前消息类型（图片或文字）及当前消息给接收段（Duersdk）为图片类型
    private String contentType;

    private String imMessageType;
    private boolean iswisecall;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQueryType() {
        // For example, setQueryType("") or setQueryType(null) makes getQueryType() return "11",
        // while setQueryType("5") returns "5".
        if (!TextUtils.isEmpty(queryType)) {
            return queryType;
        } else {
            return "11";
        }
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getHintId() {
        return hintId;
    }

    public void setHintId(String hintId) {
        this.hintId = hintId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public String getImMessageType() {
        return imMessageType;
    }

    public void setImMessageType(String imMessageType) {
        this.imMessageType = imMessageType;
    }

    public boolean iswisecall() {
        return iswisecall;
    }

    public void setIswisecall(boolean iswisecall) {
        this.iswisecall = iswisecall;
    }

    public String getRemoteImgUrl() {
        return remoteImgUrl;
    }

    public void setRemoteImgUrl(String remoteImgUrl) {
        this.remoteImgUrl = remoteImgUrl;
    }

    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    public void setThumbnailImgUrl(String thumbnailImgUrl) {
        this.thumbnailImgUrl = thumbnailImgUrl;
    }

    public String getOriImageUrl() {
        return oriImageUrl;
    }

    public void setOriImageUrl(String oriImageUrl) {
        this.oriImageUrl = oriImageUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
