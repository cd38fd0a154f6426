// Stand-in for the device media store (authority "media"): answers the app's MediaStore queries
// from the files under the folder named by the system property "media.root", read at each query.
// Only the start example and the tests use it; they register it with
// Robolectric.setupContentProvider(MediaStoreReplacement.class, "media").
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Serves images/media, video/media, audio/media and video/thumbnails of the "external" volume
 * from the media.root folder, walked recursively. The "internal" volume has no rows, and no
 * thumbnails are stored, so a thumbnail query gives an empty cursor.
 */
public class MediaStoreReplacement extends ContentProvider {

    public static final String ROOT_PROPERTY = "media.root";

    private static final String IMAGES = "images", VIDEO = "video", AUDIO = "audio", THUMBS = "thumbnails";

    private static final String[] MEDIA_COLUMNS = {MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DURATION, MediaStore.Audio.AudioColumns.IS_MUSIC,
            MediaStore.MediaColumns.ARTIST, MediaStore.MediaColumns.ALBUM,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.RESOLUTION};

    @SuppressWarnings("deprecation")
    private static final String[] THUMB_COLUMNS = {MediaStore.Video.Thumbnails._ID,
            MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA};

    /** The only selection the app passes on a media table (ScanAudioTask), spaces removed. */
    private static final String MUSIC_SELECTION = MediaStore.Audio.AudioColumns.IS_MUSIC + "!=0";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String kind = kindOf(uri);
        boolean thumbs = THUMBS.equals(kind);
        String[] columns = projection != null ? projection : (thumbs ? THUMB_COLUMNS : MEDIA_COLUMNS);
        List<String> known = Arrays.asList(thumbs ? THUMB_COLUMNS : MEDIA_COLUMNS);
        for (String column : columns) {
            if (!known.contains(column))
                throw new IllegalArgumentException("Invalid column " + column);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        // No thumbnails are stored and the internal volume is empty.
        if (thumbs || "internal".equals(uri.getPathSegments().get(0)))
            return cursor;

        // Every audio row has IS_MUSIC = 1, so the music selection keeps them all.
        if (selection != null && !selection.replace(" ", "").equalsIgnoreCase(MUSIC_SELECTION))
            throw new IllegalArgumentException("Unsupported selection " + selection);

        List<File> files = new ArrayList<>();
        String root = System.getProperty(ROOT_PROPERTY);
        if (root != null)
            collect(new File(root), kind, files);
        Collections.sort(files);

        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++)
            rows.add(row(i + 1, files.get(i), kind));
        sort(rows, sortOrder);
        for (Object[] full : rows) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++)
                values[c] = full[known.indexOf(columns[c])];
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Values in MEDIA_COLUMNS order; _ID is the file's place in the sorted path list. */
    private static Object[] row(long id, File f, String kind) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        boolean audio = AUDIO.equals(kind);
        String unknown = audio ? MediaStore.UNKNOWN_STRING : null;
        File parent = f.getParentFile();
        return new Object[]{id, f.getAbsolutePath(), name, dot > 0 ? name.substring(0, dot) : name,
                mimeOf(name), f.length(), f.lastModified() / 1000, f.lastModified() / 1000,
                parent != null ? parent.getName() : null, 0L, audio ? 1 : 0, unknown, unknown,
                0, 0, null};
    }

    /** Honours "column ASC|DESC" on one supported column, as ScanAudioTask's "title ASC". */
    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty())
            return;
        String[] parts = sortOrder.trim().split("\\s+");
        final int index = Arrays.asList(MEDIA_COLUMNS).indexOf(parts[0]);
        if (index < 0 || parts.length > 2)
            throw new IllegalArgumentException("Unsupported sort order " + sortOrder);
        final boolean desc = parts.length == 2 && parts[1].equalsIgnoreCase("DESC");
        Collections.sort(rows, new Comparator<Object[]>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(Object[] a, Object[] b) {
                Comparable x = (Comparable) a[index], y = (Comparable) b[index];
                int r = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return desc ? -r : r;
            }
        });
    }

    private static void collect(File dir, String kind, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null)
            return;
        for (File child : children) {
            if (child.isDirectory())
                collect(child, kind, out);
            else if (mimeOf(child.getName()).startsWith(IMAGES.equals(kind) ? "image/" : kind + "/"))
                out.add(child);
        }
    }

    private static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "avi": return "video/avi";
            case "mp3": case "mp2": return "audio/mpeg";
            case "aac": return "audio/aac";
            case "ogg": return "audio/ogg";
            case "wav": return "audio/x-wav";
            case "m4a": return "audio/mp4";
            case "flac": return "audio/flac";
            default: return "";
        }
    }

    /** Kind from content://media/{external|internal}/{images|video|audio}/{media|thumbnails}. */
    private static String kindOf(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() == 3 && ("external".equals(s.get(0)) || "internal".equals(s.get(0)))) {
            if ("media".equals(s.get(2)) && Arrays.asList(IMAGES, VIDEO, AUDIO).contains(s.get(1)))
                return s.get(1);
            if (VIDEO.equals(s.get(1)) && THUMBS.equals(s.get(2)))
                return THUMBS;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public String getType(Uri uri) {
        String kind = kindOf(uri);
        return "vnd.android.cursor.dir/" + (IMAGES.equals(kind) ? "image"
                : THUMBS.equals(kind) ? "video-thumbnail" : kind);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /** The app never deletes through the media store; files are removed on disk instead. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
