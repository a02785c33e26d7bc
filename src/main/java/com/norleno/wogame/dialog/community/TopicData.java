/*
 * Holds a topic's id and display name; TopicDialogFragment fills these through the setters when it
 * parses the topic list response.
 */
package com.norleno.wogame.dialog.community;

/**
 * The topic a post is filed under.
 */
public class TopicData {
    private String topicId;
    private String topicName;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
