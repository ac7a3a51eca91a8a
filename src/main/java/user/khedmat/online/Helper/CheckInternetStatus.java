/*
 * Reports whether a Wi-Fi or mobile network is connected and, when neither is, shows a dialog
 * whose two handlers both back out of the activity, the negative one also opening the system
 * network operator settings. The constructor saves its arguments in static fields shared by every
 * instance, then runs the check and discards the result, so building an instance matters only for
 * the dialog it may show. The static method reads its own parameters, not those fields.
 */
package user.khedmat.online.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import user.khedmat.online.Dialogs.PublicDialog;
import user.khedmat.online.R;

public class CheckInternetStatus {
    public static Activity activity;
    private static Context context;

    public CheckInternetStatus(Context context, Activity activity) {
        CheckInternetStatus.activity = activity;
        CheckInternetStatus.context = context;
        internetIsAvailable(context, activity);
    }

    /**
     * Returns true as soon as either network type reports connected; otherwise it shows the dialog
     * and returns false at once, before the user taps anything.
     */
    public static boolean internetIsAvailable(Context _context, Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device may lack either network (no mobile radio): one that is there and connected is enough.
        if ((wifiInfo != null && wifiInfo.isConnected()) | (mobileInfo != null && mobileInfo.isConnected())) {
            return true;
        }

        new PublicDialog(activity, "",
                activity.getResources().getString(R.string.ENTERNET_FAILED_ALERT), false, "تلاش مجدد", "تنظیمات").show();
        PublicDialog.getOnclickListener(new PublicDialog.IOnClickListener() {
            @Override
            public void positiveOnClickListener() {
                activity.onBackPressed();
            }

            @Override
            public void negativeOnClickListener() {
                activity.onBackPressed();
                Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                Intent i = new Intent(intent);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });


        return false;
    }


}
