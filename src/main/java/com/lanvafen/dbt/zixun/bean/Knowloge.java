/*
 * Response model for a knowledge list: the shared BaseResponse fields plus data, which holds an
 * update stamp and the list of articles. Every article field, including timestamps and flags, is
 * kept as a string, and nothing here parses or converts it.
 */
package com.lanvafen.dbt.zixun.bean;

import com.lanvafen.dbt.bean.BaseResponse;

import java.util.List;

/**
 * 科室知识列表（1A001 / 1A002），字段名即 JSON 的 key
 */
public class Knowloge extends BaseResponse {

    /**
     * Stays null unless the parsed body contains a data object.
     */
    public KnowlogeItem data;

    /**
     * Static, so it can exist without an outer Knowloge. It exposes only getters, so its fields
     * are set by whatever parses the response.
     */
    public static class KnowlogeItem {
        private String updatedDate;
        /**
         * The getter returns this list itself, so a caller that changes the list changes the
         * model.
         */
        private List<KnowlogeItemItem> data;

        public String getUpdatedDate() {
            return updatedDate;
        }

        public List<KnowlogeItemItem> getData() {
            return data;
        }
    }

    /**
     * Unlike KnowlogeItem this is an inner class, so each instance is tied to an enclosing
     * Knowloge.
     */
    public class KnowlogeItemItem {
        private String id;
        private String groupId;
        private String title;
        private String title2;
        private String pictureUrl;
        private String publishedTime;
        private String updateTime;
        private String deleteTime;// 非空表示已删除
        private String createTime;
        private String isRead;// "1" = 已读

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getPublishedTime() {
            return publishedTime;
        }

        public void setPublishedTime(String publishedTime) {
            this.publishedTime = publishedTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getDeleteTime() {
            return deleteTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }
    }
}
