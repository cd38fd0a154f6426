/*
 * Shared constants: Intent extra keys passed between screens, flags telling whether gallery images
 * come from local files or Facebook, and the base address for YouTube channel pages.
 */
package ro.brasator.box_pro.utils;

public class AppConstantes {

    public static String FILE_CORRUPTED = "File corupted";
    public static final int INTEGER_NEGATIVE = -1;
    /**
     * Ends in a slash so that a channel id can be appended directly.
     */
    public static final String YOUTUBE_CHANNEL_BASE = "https://www.youtube.com/channel/";


    //extra
    //identify source of photos come from FB or local file
    public static final String EXTRA_FROM = "EXTRA_FROM";
    /**
     * Values stored under EXTRA_FROM; ImageGalleryActivity reads that key with getInt and hands
     * the value to its adapter.
     */
    public static final int EXTRA_LOCAL = 0;
    public static final int EXTRA_FACEBOOK = 1;
    public static final String STATUS_PRIVATE = "private";
    public static final String EXTRA_AUDIO_PATH = "EXTRA_AUDIO_PATH";
    /**
     * ImageGalleryActivity reads EXTRA_IMAGES with getStringArrayList and EXTRA_POSITION with
     * getInt, so senders must put a string ArrayList and an int under these keys.
     */
    public static final String EXTRA_IMAGES = "EXTRA_IMAGES";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    public static final String EXTRA_FB_ALBUM_ID = "EXTRA_FB_ALBUM_ID";
    public static final String EXTRA_FB_ALBUM_NAME = "EXTRA_FB_ALBUM_NAME";
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    public static final String EXTRA_VIDEO_THUMB = "EXTRA_VIDEO_THUMB";
    public static final String EXTRA_VIDEO_NAME = "EXTRA_VIDEO_NAME";
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
    public static final String EXTRA_IMAGE_POS = "EXTRA_IMAGE_POS";
    public static final String EXTRA_PLAYLIST_COVER = "EXTRA_PLAYLIST_COVER";
    public static final String EXTRA_PLAYLIST_ID = "EXTRA_PLAYLIST_ID";
    public static final String EXTRA_PLAYLIST_TITLE = "EXTRA_PLAYLIST_TITLE";
    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    public static final String EXTRA_CHANNEL_COVER = "EXTRA_CHANNEL_COVER";
    public static final String EXTRA_CHANNEL_TITLE = "EXTRA_CHANNEL_TITLE";
    /**
     * The key text has no EXTRA_ prefix, so both sides must use this constant rather than a typed
     * literal.
     */
    public static final String EXTRA_VIDEO_ID = "VIDEO_ID";


}
