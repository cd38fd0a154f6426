/*
 * Holds the details of one video file found on the device, each as a string, with no parsing or
 * validation; it is filled through the full constructor or the setters and read back through the
 * getters.
 */
package ro.brasator.box_pro.logic.model;

public class LocalVideoModel {
    /**
     * Fields are public as well as having accessors, so callers may write them directly without
     * going through the setters.
     */
    public String videoItemPath;
    public String videoItemName;
    public String videoMime;
    public String videoDurata;
    public String videoCover;
    public String videoType;
    public String videoDpi;
    public String videoSize;

    /**
     * Leaves every field null until it is set.
     */
    public LocalVideoModel() {
    }

    /**
     * Arguments follow the field declaration order; all eight are strings, so two swapped
     * arguments compile without error.
     */
    public LocalVideoModel(String videoItemPath, String videoItemName, String videoMime, String videoDurata, String videoCover, String videoType, String videoDpi, String videoSize) {
        this.videoItemPath = videoItemPath;
        this.videoItemName = videoItemName;
        this.videoMime = videoMime;
        this.videoDurata = videoDurata;
        this.videoCover = videoCover;
        this.videoType = videoType;
        this.videoDpi = videoDpi;
        this.videoSize = videoSize;
    }

    /**
     * Each getter returns the stored string as is, or null when it was never set.
     */
    public String getVideoItemPath() {
        return videoItemPath;
    }

    public void setVideoItemPath(String videoItemPath) {
        this.videoItemPath = videoItemPath;
    }

    public String getVideoItemName() {
        return videoItemName;
    }

    public void setVideoItemName(String videoItemName) {
        this.videoItemName = videoItemName;
    }

    public String getVideoMime() {
        return videoMime;
    }

    public void setVideoMime(String videoMime) {
        this.videoMime = videoMime;
    }

    public String getVideoDurata() {
        return videoDurata;
    }

    public void setVideoDurata(String videoDurata) {
        this.videoDurata = videoDurata;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoDpi() {
        return videoDpi;
    }

    public void setVideoDpi(String videoDpi) {
        this.videoDpi = videoDpi;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }
}
