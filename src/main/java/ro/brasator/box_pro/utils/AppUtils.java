package ro.brasator.box_pro.utils;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Random;

/**
 * Display sizes and small list helpers.
 */
public class AppUtils {

    private static final Random random = new Random();

    public static int getDisplayHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the header images: a third of the display height.
     */
    public static int getHeadersHeight(Activity activity) {
        return getDisplayHeight(activity) / 3;
    }

    /**
     * A random number between min and max, both included.
     */
    public static int generateRandomNumber(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Empties the list and tells the adapter, when there is one.
     */
    public static void cleanList(List<?> list, BaseAdapter adapter) {
        if (list != null) {
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
