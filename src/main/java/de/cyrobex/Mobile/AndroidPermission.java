package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AndroidPermission {
    private Activity m_qtActivity;
    private long m_handler;

    AndroidPermission(Activity qtActivity, long handler) {
        m_qtActivity = qtActivity;
        m_handler = handler;
    }

    /** build the internal permission string from the permission e.g. READ_CALENDAR will be
     * turned into android.permission.READ_CALENDAR */
    private String permissionString(String permission) {
        // Only platform permissions in the android.permission namespace can be named this way.
        return "android.permission." + permission;
    }

    /** Checks whether a permission was granted
     * @param permission the permission e.g. READ_CALENDAR
     * @return true if the permission was granted
     */
    public boolean granted(String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(m_qtActivity,
                                                                permissionString(permission));
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /** Requests a permission for the current activity.
     *
     * @param permission the permission e.g. READ_CALENDAR
     */
    public void requestPermission(String permission, int permissionId) {
        // The outcome arrives in the activity's onRequestPermissionsResult, matched by
        // permissionId. This class gets no callback.
        ActivityCompat.requestPermissions(m_qtActivity,
                                          new String[] {permissionString(permission)}, permissionId
                                          );
    }

    /** Checks whether permission rationale should be shown
     */
    public boolean shouldShowRationale(String permission) {
        // Returns false both before the first request and after the user chose "don't ask again".
        return ActivityCompat.shouldShowRequestPermissionRationale(m_qtActivity,
                                                                   permissionString(permission));
    }
}
