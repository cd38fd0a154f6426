/*
 * Asks the user for external storage read and write access when either is not yet granted. A
 * single lazily created instance is shared through getInstance, and the user's answer reaches the
 * activity later, tagged with STORAGE_PERMISSION_REQUEST_CODE.
 */
package ro.brasator.box_pro.logic.permisions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsControl {


    /**
     * The activity's permission result callback compares against this value to tell this request
     * apart from others.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 13;

    // Singleton
    private static PermissionsControl current;

    /**
     * Synchronized so two threads calling it first at the same moment still create only one
     * instance.
     */
    public static synchronized PermissionsControl getInstance() {
        if (current == null) {
            current = new PermissionsControl();
        }
        return current;
    }

    /**
     * Cere permisiunile de stocare necesare pentru accesarea datelor de pe device
     * @param activity
     * @return true daca permisiunile au fost cerute
     */
    public boolean checkNeedStoragePermission(Activity activity) {
        final String storage_write_permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        final String storage_read_permission = "android.permission.READ_EXTERNAL_STORAGE";
        int hasStorageWritePermission = ContextCompat.checkSelfPermission(activity, storage_write_permission);
        int hasStorageReadPermission = ContextCompat.checkSelfPermission(activity, storage_read_permission);
        // Only permissions not yet granted are added, so the request never asks again for one
        // already given.
        List<String> permissions = new ArrayList<String>();
        if (hasStorageWritePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(storage_write_permission);
        }
        if (hasStorageReadPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(storage_read_permission);
        }
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(activity, params, STORAGE_PERMISSION_REQUEST_CODE);
            // The request is shown before the user answers; true means it was launched, not that
            // access was granted.
            return true;
        }
        return false;
    }
}
