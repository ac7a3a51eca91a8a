/*
 * Builds a request token from the stored device id and authority values, or returns "guest" when
 * no authority is stored.
 */
package user.khedmat.online.Utilities;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;

import net.hockeyapp.android.utils.Base64;

public class KeyGeneration {
     String authority;String deviceId;String firstKey;

    // Base64 of (deviceId + authority) in UTF-16LE, or "guest" when no authority is stored
    public String token(Activity c)
    {
        authority = PreferenceManager.getDefaultSharedPreferences(c).getString(Constants.SHARED_AUTHORITYID,"guest");
        deviceId = PreferenceManager.getDefaultSharedPreferences(c).getString(Constants.SHARED_DEVICEID,"guest");
        firstKey = deviceId + authority;
        byte[] bytes = new byte[0];
        try {
            bytes = firstKey.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result;
        // Strips the line breaks the encoder inserts so the token stays on a single line.
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT).replaceAll("\n", "");
        // The choice depends only on authority, so a stored device id alone still yields "guest".
        if (authority.equals("guest")) {
            result = "guest";
        } else {
            result = base64;
        }
        return result;
    }

}
