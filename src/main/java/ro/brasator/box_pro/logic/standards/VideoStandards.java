/*
 * Reads MIME type, duration and frame height from one video file with MediaMetadataRetriever. It
 * builds a LocalVideoModel with the path, name, fixed video MIME and size in megabytes. Each
 * missing value gets a placeholder, and any read failure sets all three placeholders. videoCover
 * is never assigned in this class, so the model's cover stays null unless a caller sets the public
 * field.
 */
package ro.brasator.box_pro.logic.standards;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;

import java.io.File;

import ro.brasator.box_pro.logic.model.LocalVideoModel;

public class VideoStandards {
    private MediaMetadataRetriever fileInfo = null;
    public String videoType;
    public String videoDuration;
    public String videoDpi;
    public String videoCover;

    public VideoStandards() {
        this.fileInfo = new MediaMetadataRetriever();
    }

    public LocalVideoModel videoData(File f) {

        // For a missing file, no placeholders are applied and the fields keep their previous
        // values.
        if (f.exists()) {
            try {
                fileInfo.setDataSource(f.getAbsolutePath());

                this.videoType = fileInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                this.videoDuration = fileInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The value stored as videoDpi is the frame height in pixels, for example "1080".
                this.videoDpi = fileInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                if (videoType == null)
                    this.videoType = "Unknown File";
                if (videoDuration == null)
                    this.videoDuration = "0";
                if (videoDpi == null)
                    this.videoDpi = "Unknown dpi";

            } catch (Exception e) {
                this.videoDuration = "0";
                this.videoType = "Unknown File";
                this.videoDpi = "Unknown dpi";
            } finally {
                if (fileInfo != null) {
                    try {
                        // Declared to throw IOException since API 29; a failed release changes nothing here.
                        fileInfo.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        LocalVideoModel video = new LocalVideoModel();
        video.setVideoItemPath(f.getAbsolutePath());
        video.setVideoItemName(f.getName());
        video.setVideoMime(Mime.VIDEO_MIME);
        video.setVideoDurata(this.videoDuration);
        video.setVideoCover(this.videoCover);
        video.setVideoType(this.videoType);
        video.setVideoDpi(this.videoDpi);
        video.setVideoSize(getFileSize(f));

        return video;
    }

    @SuppressLint("DefaultLocale")
    private static String getFileSize(File sourceFile) {
        // Uses the same conversion as the audio reader: 524,288 bytes divided by 1024 twice prints
        // as 0.50 MB.
        double fileSize = sourceFile.length();
        fileSize = fileSize / 1024; // Kilo bytes
        fileSize = fileSize / 1024; //Mega bytes

        return String.format("%.2f MB", fileSize);
    }

}
