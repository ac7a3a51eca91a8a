/*
 * Shows a toast asking the user to sign in again, then wipes all of the app's data through
 * ActivityManager.clearApplicationUserData, which also stops the app; any exception is only
 * printed.
 */
package user.khedmat.online.Helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import user.khedmat.online.Utilities.Utils;

public class ClearPreferences {

    public void Set(Activity activity) {
        try {
            Utils.showLongToast(activity, "مشکلی غیر منتظره پیش آمده است لطفا دوباره وارد شود");
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            am.clearApplicationUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
