/*
 * Holds the MIME strings that the media readers and scan tasks assign to their models.
 */
package ro.brasator.box_pro.logic.standards;

/**
 *
 * All file mime types.
 */
public class Mime {
    public static String VIDEO_MIME = "video/mp4";
    public static String AUDIO_MIME = "audio/mpeg";
    public static String IMAGE_MIME = "image/png";
}
