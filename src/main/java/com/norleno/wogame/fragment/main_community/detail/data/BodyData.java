/*
 * Carries one comment's fields as a plain mutable bean, with one getter and one setter for each
 * private field. No method checks or converts anything, so nulls and empty strings pass through
 * unchanged. Counts and times are kept as text, so a reader formats or parses them itself. A new
 * instance holds false and nulls until its setters run.
 */
package com.norleno.wogame.fragment.main_community.detail.data;

/**
 * One comment row of the post detail list. referContent and referUserName stay null when the
 * comment quotes nothing.
 */
public class BodyData {
    private String commentId;
    /**
     * A primitive, so it reads false when no setter has set it. Unlike the String fields, it can
     * never be null.
     */
    private boolean support;
    private String commentContent;
    private String commentTime;
    /**
     * Text, not a number, so it must be parsed before any arithmetic or numeric comparison, and it
     * may hold null.
     */
    private String supportNum;
    private String userName;
    private String userAvatar;
    private String referContent;
    private String referUserName;
    private String uid;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getReferContent() {
        return referContent;
    }

    public void setReferContent(String referContent) {
        this.referContent = referContent;
    }

    public String getReferUserName() {
        return referUserName;
    }

    public void setReferUserName(String referUserName) {
        this.referUserName = referUserName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
