/*
 * Holds one community post as a plain Serializable bean. It carries the author, text, counters and
 * the viewer's follow, like and collect flags, plus images, body blocks, a video and a linked
 * game. Row binders such as HotZeroBinder read it field by field. Nothing here checks or converts
 * values, so nulls pass straight through to the views.
 */
package com.norleno.wogame.fragment.main_community.hot.info;

import java.io.Serializable;
import java.util.List;

/**
 * One community post. Counts are digit strings, shown as they are. Serializable because posts travel
 * in Bundles.
 * ctime, utime, deleted, topicId and topicName are only set, never read.
 */
public class HotBaseData implements Serializable {

    private String postId;
    /**
     * HotZeroBinder compares this with the logged-in user's uid and hides the follow button when
     * they are equal. That binder calls equals on this value for posts whose type is not "3", so
     * it must be set for them.
     */
    private String uid;
    private String userName;
    private String avatar;
    private String title;
    /**
     * Raw body text; the text-only row passes it through MarkDownUtil.dealString before putting it
     * on screen.
     */
    private String content;
    private String forumTime;
    /**
     * A string code that HotZeroBinder compares with equals, so it must be non-null when that row
     * binds. "3" shows the official tag and an uncropped avatar and hides follow; any other value
     * shows a circle-cropped avatar.
     */
    private String postType;
    /**
     * HotZeroBinder shows a null or "0" value as a label word instead of a number; any other
     * string, for example "12", is shown unchanged.
     */
    private String supportNums;
    private String viewNums;
    private String shareNum;
    private String collectionNum;
    /**
     * Whether the viewer follows the author. It defaults to false, so a post that never gets this
     * set shows the unfollowed button style.
     */
    private boolean hasAttention;
    private boolean hasSupport;
    private boolean hasCollection;
    private String remark;
    /**
     * ImageInfo, ContentData and VideoInfo all implement Serializable, so these fields do not stop
     * the post from being serialized. This holds as long as the List instances set here are
     * serializable too.
     */
    private List<ImageInfo> imageList;
    private List<ContentData> contentList;
    private VideoInfo video;
    private String gameId;
    private String gameName;
    private String gameIcon;
    private String ctime;
    private String utime;
    private String deleted;
    private String topicId;
    private String topicName;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForumTime() {
        return forumTime;
    }

    public void setForumTime(String forumTime) {
        this.forumTime = forumTime;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getSupportNums() {
        return supportNums;
    }

    public void setSupportNums(String supportNums) {
        this.supportNums = supportNums;
    }

    public String getViewNums() {
        return viewNums;
    }

    public void setViewNums(String viewNums) {
        this.viewNums = viewNums;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }

    public boolean isHasSupport() {
        return hasSupport;
    }

    public void setHasSupport(boolean hasSupport) {
        this.hasSupport = hasSupport;
    }

    public boolean isHasCollection() {
        return hasCollection;
    }

    public void setHasCollection(boolean hasCollection) {
        this.hasCollection = hasCollection;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageInfo> imageList) {
        this.imageList = imageList;
    }

    public List<ContentData> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentData> contentList) {
        this.contentList = contentList;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
