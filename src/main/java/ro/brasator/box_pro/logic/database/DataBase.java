/*
 * Defines the SQLite schema shared by the table classes: table and column names, the CREATE
 * statements, and the file name and version passed to SQLiteOpenHelper. The helper calls onCreate
 * to build all five tables when the file does not yet exist, and onUpgrade when the stored version
 * is lower than DATABASE_VERSION. The constants are package-private, so the table classes in this
 * package build their queries from them. Instances come either from getInstance or from the
 * package constructor, which each table class calls for its own helper; all of them open the same
 * file.
 */
package ro.brasator.box_pro.logic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ro.brasator.box_pro.LoloApplication;

public class DataBase extends SQLiteOpenHelper {

    static final String TABLE_YOUTUBE_CHANNEL = "youtubeChannels";
    static final String TABLE_YOUTUBE_FAVORITES = "youtubeFavorites";

    //Table Video
    static final String KEY_ID = "id";
    static final String KEY_PATH = "path";
    static final String KEY_NAME = "name";
    static final String KEY_DUTATION = "duration";
    static final String KEY_MIME = "mime";
    static final String KEY_COVER = "cover";
    static final String KEY_TYPE = "type";
    static final String KEY_DPI = "gen";
    static final String KEY_SIZE = "size";

    /*
     * local videos
     */
    static final String TABLE_LOCAL_VIDEO = "localVideo";
    /**
     * The id is text supplied by the caller rather than assigned by SQLite; path is the only
     * column that must be non-null.
     */
    private static final String CREATE_TABLE_LOCAL_VIDEO = "CREATE TABLE " + TABLE_LOCAL_VIDEO
            + "(" + KEY_ID + " VARCHAR PRIMARY KEY, " + KEY_PATH + " VARCHAR NOT NULL, " + KEY_NAME + " VARCHAR, "
            + KEY_MIME + " VARCHAR, " + KEY_DUTATION + " VARCHAR, " + KEY_COVER + " VARCHAR, "
            + KEY_TYPE + " VARCHAR, " + KEY_DPI + " VARCHAR, " + KEY_SIZE
            + " VARCHAR );";

    /*
     * local audios
     */
    static final String TABLE_LOCAL_AUDIOS = "audio";

    static final String KEY_AUDIO_ID = "id";
    static final String KEY_AUDIO_PATH = "path";
    static final String KEY_AUDIO_NAME = "name";
    static final String KEY_AUDIO_MIME = "mime";
    static final String KEY_AUDIO_DUTATION = "duration";
    static final String KEY_AUDIO_ALBUM = "album";
    static final String KEY_AUDIO_ARTIST = "artis";
    static final String KEY_AUDIO_GEN = "gen";
    static final String KEY_AUDIO_SIZE = "size";

    /**
     * INTEGER PRIMARY KEY makes id an alias of the rowid, so an insert that leaves id out gets the
     * next integer assigned by SQLite. mime has INTEGER affinity, so text that reads as an integer
     * is stored as a number while other text stays text. Path carries no UNIQUE constraint, so
     * several rows may share one path.
     */
    private static final String CREATE_TABLE_LOCAL_AUDIOS = "CREATE TABLE " + TABLE_LOCAL_AUDIOS
            + "(" + KEY_AUDIO_ID + " INTEGER PRIMARY KEY, " + KEY_AUDIO_PATH + " VARCHAR NOT NULL, "
            + KEY_AUDIO_NAME + " VARCHAR, "
            + KEY_AUDIO_MIME + " INTEGER, " + KEY_AUDIO_DUTATION + " VARCHAR, " + KEY_AUDIO_ALBUM + " VARCHAR, "
            + KEY_AUDIO_ARTIST + " VARCHAR, " + KEY_AUDIO_GEN + " VARCHAR, " + KEY_AUDIO_SIZE
            + " VARCHAR );";

    /*
     * local images
     */
    static final String KEY_IMAGE_ID = "id";
    static final String KEY_IMAGE_PATH = "path";
    static final String KEY_IMAGE_NAME = "name";
    static final String KEY_IMAGE_MIME = "mime";
    static final String KEY_IMAGE_SIZE = "size";

    static final String TABLE_LOCAL_IMAGES = "images";
    /**
     * Same id rule as the audio table: an insert without an id gets one assigned by SQLite.
     */
    private static final String CREATE_TABLE_LOCAL_IMAGES = "CREATE TABLE " + TABLE_LOCAL_IMAGES
            + "(" + KEY_IMAGE_ID + " INTEGER PRIMARY KEY, " + KEY_IMAGE_PATH + " VARCHAR NOT NULL, "
            + KEY_IMAGE_NAME + " VARCHAR, "
            + KEY_IMAGE_MIME + " VARCHAR, " + KEY_IMAGE_SIZE
            + " VARCHAR );";

    //Youtube favorite videos
    static final String KEY_VIDEO_ID = "id";
    static final String KEY_VIDEO_NAME = "name";
    static final String KEY_VIDEO_COVER = "cover";
    static final String KEY_VIDEO_DESCRIPTION = "description";
    static final String KEY_VIDEOS_COUNT_COMMNETS = "comments";
    static final String KEY_VIDEOS_VIEWS = "views";
    static final String KEY_VIDEO_COUNT_LIKES = "likes";
    static final String KEY_VIDEO_COUNT_UNLIKES = "unlikes";

    /**
     * The video id is the text primary key and name is NOT NULL, so a repeated id or a missing
     * name makes the insert fail.
     */
    private static final String CREATE_TABLE_YOUTUBE_FAVORITES = "CREATE TABLE " + TABLE_YOUTUBE_FAVORITES
            + "(" + KEY_VIDEO_ID + " VARCHAR PRIMARY KEY, " + KEY_VIDEO_NAME + " VARCHAR NOT NULL, "
            + KEY_VIDEO_COVER + " VARCHAR, "
            + KEY_VIDEO_DESCRIPTION + " VARCHAR, " + KEY_VIDEOS_COUNT_COMMNETS + " VARCHAR, " + KEY_VIDEOS_VIEWS
            + " VARCHAR, " + KEY_VIDEO_COUNT_LIKES + " VARCHAR, " + KEY_VIDEO_COUNT_UNLIKES
            + " VARCHAR );";

    /**
     * Lazy, synchronized creation of one shared helper from the application context; this is the
     * instance the table classes close.
     */
    public static synchronized DataBase getInstance() {
        if (sInstance == null) {
            sInstance = new DataBase(LoloApplication.getContext());
        }
        return sInstance;
    }

    //Youtube channels
    static final String KEY_CHANNEL_ID = "id";
    static final String KEY_CHANNEL_TITLE = "title";
    static final String KEY_CHANNEL_DESCRIPTION = "description";
    static final String KEY_CHANNEL_PUBLISHED = "published";
    static final String KEY_CHANNEL_THUMBNAIL = "thumb";
    static final String KEY_CHANNEL_VIEWS = "views";
    static final String KEY_CHANNEL_COMMENTS = "comments";
    static final String KEY_CHANNEL_SUBSCRIBERS = "subscribers";
    static final String KEY_CHANNEL_VIDEOS = "videos";

    /**
     * The channel id is the text primary key and title is NOT NULL; all counts are stored as text.
     */
    private static final String CREATE_TABLE_YOUTUBE_CHANNELS = "CREATE TABLE " + TABLE_YOUTUBE_CHANNEL
            + "(" + KEY_CHANNEL_ID + " VARCHAR PRIMARY KEY, " + KEY_CHANNEL_TITLE + " VARCHAR NOT NULL, "
            + KEY_CHANNEL_DESCRIPTION + " VARCHAR, "
            + KEY_CHANNEL_PUBLISHED + " VARCHAR, " + KEY_CHANNEL_THUMBNAIL + " VARCHAR, " + KEY_CHANNEL_VIEWS
            + " VARCHAR, " + KEY_CHANNEL_COMMENTS + " VARCHAR, " + KEY_CHANNEL_SUBSCRIBERS
            + " VARCHAR, " + KEY_CHANNEL_VIDEOS + " VARCHAR );";

    private static DataBase sInstance;
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade the next time an existing file is
     * opened.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "loPlayer.db";


    DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only on the first open of a new database file; a table must be created here to exist in
     * fresh installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_LOCAL_VIDEO);
        db.execSQL(CREATE_TABLE_LOCAL_AUDIOS);
        db.execSQL(CREATE_TABLE_LOCAL_IMAGES);
        db.execSQL(CREATE_TABLE_YOUTUBE_FAVORITES);
        db.execSQL(CREATE_TABLE_YOUTUBE_CHANNELS);
    }

    /**
     * Drops all five tables whatever the two version numbers are, discarding every stored row; IF
     * EXISTS keeps a statement from failing when its table is already gone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_VIDEO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_AUDIOS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_YOUTUBE_FAVORITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_YOUTUBE_CHANNEL);
    }
}
