/*
 * A mutable bean that moves one favourite video between the youtubeFavorites table and its
 * callers: each field has a getter and a setter that store and return the value as given, with no
 * checks or conversion.
 */
package ro.brasator.box_pro.logic.model;

/**
 * Plain holder for one favourite YouTube video, one row of the youtubeFavorites table. Every field
 * is a String, the counts included, and any of them may be null.
 */
public class YoutubeFavoriteVideo {
    private String id;
    private String name;
    /**
     * One image reference, kept as a single string.
     */
    private String cover;
    private String description;
    /**
     * These four count fields stay text, so callers must parse them, and guard against null, if
     * they need numbers.
     */
    private String commentsCount;
    private String views;
    private String likes;
    private String dislikes;

    /**
     * Every field starts null until its setter runs.
     */
    public YoutubeFavoriteVideo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getDislikes() {
        return dislikes;
    }

    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }
}
