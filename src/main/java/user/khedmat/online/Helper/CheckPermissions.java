/*
 * Gates features on device state: one method asks at runtime for whichever storage permissions are
 * still denied, the other checks that the GPS provider is on and otherwise shows a non-cancelable
 * location dialog. Both return true only when the caller can go ahead now; false means a
 * permission request or dialog is pending, and the caller must wait for its outcome.
 */
package user.khedmat.online.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Dialogs.OnLocationDialog;

public class CheckPermissions {

    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult gets it
     * back to tell this request apart from others.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    public boolean Files(Activity activity) {
        int ReadExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int WriteExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (WriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Only the missing permissions are requested: with read granted and write denied, the
        // array holds just WRITE_EXTERNAL_STORAGE.
        if (listPermissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    public boolean Location(Activity activity, boolean isLogin) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;

        // A failing provider lookup is swallowed and counts as GPS off, so the dialog is shown.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception ignored) {
        }

        if (!gps_enabled) {
            OnLocationDialog onLocationDialog = new OnLocationDialog(activity, isLogin);
            onLocationDialog.setCancelable(false);
            onLocationDialog.show();
        } else
            return true;
        return false;
    }
}
