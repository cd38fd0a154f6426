/*
 * Carries one saved channel between the youtubeChannels table and the channel list as a mutable
 * bean: an empty constructor, then one getter and one setter per field, and the setters store
 * whatever they are given without any checks.
 */
package ro.brasator.box_pro.logic.model;

/**
 * Plain holder for one saved YouTube channel, one row of the youtubeChannels table. Every field is
 * a String; the four counts hold numeric text because YoutubeChannelsAdapter parses them.
 */
public class YoutubeChannel {
    /**
     * Like every field here, the id is a plain String, and nothing in this class keeps it unique
     * or non-null.
     */
    private String id;
    private String title;
    private String description;
    /**
     * Kept as the text it was given; no date is parsed or checked here.
     */
    private String publishedAt;
    /**
     * A single string, so only one image reference per channel is kept.
     */
    private String thumbnail;
    /**
     * The counts are stored unparsed, so a null or non-numeric value reaches whoever parses them
     * unchanged.
     */
    private String viewCount;
    private String commentCount;
    private String subscriberCount;
    private String videoCount;

    /**
     * Every field starts null until its setter runs.
     */
    public YoutubeChannel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(String subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }
}
