package ro.brasator.box_pro.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso handler for local video thumbnails. A request for SCHEME_VIDEO + ":" + absolute path is
 * answered with a frame of that video, made by ThumbnailUtils.
 */
public class AppPicassoRequestHandler extends RequestHandler {

    public static final String SCHEME_VIDEO = "video";

    @Override
    public boolean canHandleRequest(Request request) {
        return SCHEME_VIDEO.equals(request.uri.getScheme());
    }

    /**
     * Runs on Picasso's worker thread. A file that yields no frame throws IOException, so Picasso
     * shows its error instead of failing on a null bitmap.
     */
    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            throw new IOException("No thumbnail for " + request.uri.getPath());
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
