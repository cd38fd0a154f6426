/*
 * Clears Glide's disk image cache on the AsyncTask worker thread, because Glide requires
 * clearDiskCache to run off the main thread.
 */
package ro.brasator.box_pro.utils.image.load;

import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import ro.brasator.box_pro.LoloApplication;

public class AppDeleteGlideCache extends AsyncTask<Object, Object, Object> {

    @Override
    protected Object doInBackground(Object[] params) {
        Glide.get(LoloApplication.getContext()).clearDiskCache();
        return null;
    }
}
