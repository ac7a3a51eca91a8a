/*
 * Shows a fading logo, checks for a Wi-Fi or mobile connection, and then opens either the welcome
 * screen or the main screen after a short delay. If the version code saved in default shared
 * preferences differs from the installed package's, it first refreshes three server lists in a
 * fixed chain: search tags, then provinces, then head expertise. Each response handler parses its
 * JSON array into the matching field lists and passes them to a save method, which writes them to
 * preferences and starts the next request. Only the last save records the installed version code
 * and starts navigation, so a break anywhere in the chain makes the next launch repeat the whole
 * refresh. A parse error or missing network shows a panel, and tapping it restarts this activity.
 */
package user.khedmat.online.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class SplashActivity extends AppCompatActivity implements ConnectionDelegate {

    ImageView logo;
    PackageInfo PackageInfo;
    /**
     * Version code saved by the last full refresh. The default of 0 read in onCreate means no
     * refresh has finished yet, so any installed version above 0 triggers one.
     */
    int VersionCode = 0;
    TextView NoNetTx;
    LinearLayout NoNet;
    /**
     * Parallel lists filled by the response handlers: index i across TagId, subCode, TagTitle and
     * TagDescribe is one tag, and the head and province lists pair up the same way. Nothing in
     * this class clears them, so they only grow as rows are parsed.
     */
    List<Integer> TagId = new ArrayList<>();
    List<Integer> headIDs = new ArrayList<>();
    List<Integer> provinceIds = new ArrayList<>();
    List<String> subCode = new ArrayList<>();
    List<String> TagTitle = new ArrayList<>();
    List<String> TagDescribe = new ArrayList<>();
    List<String> headNames = new ArrayList<>();
    List<String> IconHead = new ArrayList<>();
    List<String> provinceNames = new ArrayList<>();
    /**
     * Read from the FirstLogin preference and true when that key was never written. RunSplash uses
     * it to choose the welcome screen over the main screen.
     */
    Boolean isFirstLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Both values are read before CheckConnectState runs, because its version comparison uses
        // VersionCode.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        VersionCode = sharedPreferences.getInt("VersionCode", 0);
        isFirstLogin = sharedPreferences.getBoolean("FirstLogin",true);
        initialize();
        CheckConnectState();
        // Replaces this activity with a fresh copy. That reruns the connection check and, on a
        // version change, the whole refresh chain from the first request.
        NoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(SplashActivity.this, SplashActivity.class));
            }
        });

    }

    private void initialize() {
        try {
            // CheckConnectState compares this versionCode with the saved one, and
            // saveHeadTaskArray stores it.
            PackageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        logo = findViewById(R.id.logo);
        NoNetTx = findViewById(R.id.NoNetTx);
        NoNet = findViewById(R.id.NoNet);
        GeneralHelper.setNurmalTypeFace(NoNetTx);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        logo.startAnimation(animation);


    }

    /**
     * Opens the next screen 1500 ms later on the handler of the calling thread: WelcomeActivity
     * while isFirstLogin is true, MainActivity otherwise. CheckConnectState reaches it directly
     * when the version is unchanged; otherwise it runs at the end of the refresh chain.
     */
    void RunSplash() {
        new Handler().postDelayed(() -> {
            if(isFirstLogin)
                startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
            else
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
        }, 1500);
    }

    /**
     * First step of the refresh chain. CheckConnectState starts it only when the saved and
     * installed version codes differ.
     */
    void getTagsSearch() {
        new Connection(this, this, Utils.getUrl("v1/General/GetSearchTags"), HTTPMethod.GET, false) {
            @Override
            protected void onPostExecute(Map<String, String> response) {
                super.onPostExecute(response);
                try {

                    String ResponseData = response.get("Response");
                    // An empty body ends the chain here: nothing is saved, no further list is
                    // fetched, and the offline panel offers to start again.
                    if (ResponseData.isEmpty()) {
                        NoNet.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(ResponseData);
                    // getInt and getString throw when a key is missing. The catch below then skips
                    // the save and every later step, and shows the offline panel to start again.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        TagId.add(jsonObject.getInt("id"));
                        subCode.add(jsonObject.getString("subcode"));
                        TagTitle.add(jsonObject.getString("titleTag"));
                        TagDescribe.add(jsonObject.getString("describeTag"));
                    }
                    // This save also starts the province request, so the chain goes on only when
                    // every tag row parsed.
                    saveTagsSearchArray(TagId, subCode, TagTitle, TagDescribe);
                } catch (JSONException e) {
                    e.printStackTrace();
                    NoNet.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    NoNet.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    /**
     * Second step of the chain. There is no empty check here: an empty body makes new JSONArray
     * throw, and the catch shows the offline panel, which stops the chain before head expertise
     * and the version save.
     */
    void getProvinceList() {
        new Connection(this, this, Utils.getUrl("v1/General/GetProvinces"), HTTPMethod.GET, false) {
            @Override
            protected void onPostExecute(Map<String, String> response) {
                super.onPostExecute(response);
                try {

                    String ResponseData = response.get("Response");
                    JSONArray jsonArray = new JSONArray(ResponseData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        provinceIds.add(jsonObject.getInt("id"));
                        provinceNames.add(jsonObject.getString("provinceName"));

                    }
                    saveProvinceArray(provinceIds, provinceNames);


                } catch (JSONException e) {
                    e.printStackTrace();
                    NoNet.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    NoNet.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    /**
     * Last request of the chain; its save records the version code and opens the next screen. Each
     * row needs id, headExpertise and headIcon, otherwise getInt or getString throws and the
     * offline panel appears.
     */
    void getHeadExpertise() {
        new Connection(this, this, Utils.getUrl("v1/General/GetHeadExpertise"), HTTPMethod.GET, false) {
            @Override
            protected void onPostExecute(Map<String, String> response) {
                super.onPostExecute(response);
                try {

                    String ResponseData = response.get("Response");
                    JSONArray jsonArray = new JSONArray(ResponseData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        headIDs.add(jsonArray.getJSONObject(i).getInt("id"));
                        headNames.add(jsonArray.getJSONObject(i).getString("headExpertise"));
                        IconHead.add(jsonArray.getJSONObject(i).getString("headIcon"));
                    }
                    saveHeadTaskArray(headIDs, headNames,IconHead);


                } catch (JSONException e) {
                    e.printStackTrace();
                    NoNet.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    NoNet.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    /**
     * Stores the tags as indexed keys plus a TagSize count. For example, two tags give TagSize=2
     * with TagIDs0, TagIDs1, TagTitles0, TagTitles1 and so on. The other three lists must be at
     * least as long as tagIDs, because the loop indexes them all by its size. Keys left from an
     * earlier, longer list beyond the new size are not removed.
     */
    public boolean saveTagsSearchArray(List<Integer> tagIDs, List<String> subCodes,
                                       List<String> tagTitle, List<String> tagDescribe) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("TagSize", tagIDs.size());
        for (int i = 0; i < tagIDs.size(); i++) {
            editor.remove("TagIDs" + i);
            editor.putInt("TagIDs" + i, tagIDs.get(i));
            editor.remove("TagTitles" + i);
            editor.putString("TagTitles" + i, tagTitle.get(i));
            editor.remove("subCodes" + i);
            editor.putString("subCodes" + i, subCodes.get(i));
            editor.remove("TagDescribes" + i);
            editor.putString("TagDescribes" + i, tagDescribe.get(i));

        }
        // The province request starts before this editor's commit runs. commit writes
        // synchronously and returns whether the write succeeded.
        getProvinceList();
        return editor.commit();
    }

    /**
     * Writes province ids and names as two indexed runs, each with its own count key, province1
     * and province2. Both counts match because every parsed row adds one id and one name.
     */
    public boolean saveProvinceArray(List<Integer> pIds, List<String> pName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("province1", pIds.size());
        for (int i = 0; i < pIds.size(); i++) {
            editor.remove("provinceIDs" + i);
            editor.putInt("provinceIDs" + i, pIds.get(i));
        }
        editor.putInt("province2", pName.size());
        for (int i = 0; i < pName.size(); i++) {
            editor.remove("provinceNames" + i);
            editor.putString("provinceNames" + i, pName.get(i));
        }
        getHeadExpertise();
        return editor.commit();

    }

    /**
     * Writes head ids, icons and names under shared indexes, with head1 as the count. HeadName and
     * Icon must be at least as long as HeadID.
     */
    public boolean saveHeadTaskArray(List<Integer> HeadID, List<String> HeadName,List<String> Icon) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("head1", HeadID.size());
        for (int i = 0; i < HeadID.size(); i++) {
            editor.remove("headIDs" + i);
            editor.putInt("headIDs" + i, HeadID.get(i));
            editor.remove("IconHead" + i);
            editor.putString("IconHead" + i, Icon.get(i));
            editor.remove("headNames" + i);
            editor.putString("headNames" + i, HeadName.get(i));
        }
        SharedPreferences.Editor editorHead = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // A separate editor stores VersionCode with apply, so the next launch with the same
        // installed version skips the whole chain. This is the only place it is written, after all
        // three lists have parsed.
        editorHead.putInt("VersionCode", PackageInfo.versionCode).apply();
        // The navigation timer starts before the head lists are committed on the next line.
        RunSplash();
        return editor.commit();


    }

    /**
     * Chooses among the offline panel, going straight on, or refreshing the cached lists first.
     * Only the Wi-Fi and mobile network types are checked.
     */
    public void CheckConnectState() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // One network object may be missing, as on a device without a mobile radio. Then either
        // present one being connected counts as online.
        if (wifi != null | mobile != null) {
            if ((wifi != null && wifi.isConnected()) | (mobile != null && mobile.isConnected())) {
                // Cached lists are only refreshed when the app version changed
                if (VersionCode == PackageInfo.versionCode)
                    RunSplash();
                else
                    getTagsSearch();
                return;
            }
        }
        // Reached when both network objects are null or neither one is connected.
        NoNet.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResponse(String response, String statusCode) {

    }

    @Override
    public void onFailure(String error, String statusCode) {
        Utils.showLongToast(this, MessageBox.Failure());
    }

    @Override
    public void onTimeOut(String error, String statusCode) {
        Utils.showLongToast(this, MessageBox.TimeOut());
    }

    @Override
    public void onNetworkNotAvailable() {
        // The restart panel is shown together with the toast, so the user can retry from here.
        NoNet.setVisibility(View.VISIBLE);
        Utils.showLongToast(this, MessageBox.NotNetwork());
    }
}
