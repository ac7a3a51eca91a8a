/*
 * Sends one user setting to the server as a POST to v1/Users/SettingsUser, tagged with the stored
 * authority id. It shows a long toast when the request fails, times out or finds no network.
 * Settings stores the activity in a field before starting the request, because the anonymous
 * callbacks read it back through Users.this when they run later.
 */
package user.khedmat.online.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class Users {
    Context context;
    String authority;
    public void Settings(final Activity context, String Value, String Section) {
        this.context = context;
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "guest" when no authority id has been saved yet, so a request is still
        // sent before one exists.
        authority = shp.getString(Constants.SHARED_AUTHORITYID, "guest");

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("Authority",authority);
            jsonObject.put("Section",Section);
            jsonObject.put("Value",Value);
        } catch (JSONException e) {
            // A failed put only prints the trace, and the request still goes out with whichever
            // keys were added.
            e.printStackTrace();
        }
        // The authority token is kept out of the log
        Log.i(Constants.LOG_KEY, "Settings: "+Section+" = "+Value);
        new Connection(context, new ConnectionDelegate() {
            @Override
            public void onFailure(String output,String statusCode) {
                Utils.showLongToast(Users.this.context, MessageBox.Failure());
            }

            @Override
            public void onTimeOut(String output,String statusCode) {
                Utils.showLongToast(Users.this.context, MessageBox.TimeOut());
            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(Users.this.context, MessageBox.NotNetwork());
            }

            // A reply is ignored here, including a 400 body that Connection delivers through
            // onResponse.
            @Override
            public void onResponse(String output,String statusCode) {

            }
        }
                , Utils.getUrl("v1/Users/SettingsUser"), HTTPMethod.POST, jsonObject, true).execute();
    }
}
