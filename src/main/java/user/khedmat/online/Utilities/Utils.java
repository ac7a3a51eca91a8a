package user.khedmat.online.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Utils {

    /**
     * Every URL the app calls is built here. The base is Constants.BASE_URL unless the system
     * property "khedmat.base.url" points it elsewhere, such as a server on this machine.
     */
    public static String getUrl(String path) {
        return System.getProperty("khedmat.base.url", Constants.BASE_URL) + path;
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Latin digits become Persian ones; every other character stays. */
    public static String convertEnToPer(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray())
            builder.append(c >= '0' && c <= '9' ? (char) ('۰' + (c - '0')) : c);
        return builder.toString();
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setAnimation(int animation, View view, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animation));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
