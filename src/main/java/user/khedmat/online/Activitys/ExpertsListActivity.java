/*
 * Shows the experts for one sub-category code in the user's saved city and lets the user start an
 * order for that code. onCreate reads the login flag and city from the default shared preferences
 * and builds an empty list adapter. It then takes the code and title from the launching intent,
 * wires the listeners and requests the first page from v1/Users/ExpertsList. The response handler
 * parses the experts into tempList and hands them to whichever adapter mAdapter holds when the
 * response arrives, so a pull-to-refresh that swaps in a fresh adapter receives the reloaded rows.
 * The order button and the adapter's callback both send a logged-out user through LoginActivity,
 * and onActivityResult then opens SendOrderActivity.
 */
package user.khedmat.online.Activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.FreelancerModel;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.RecyclerView.ListFreelancerInfoAdapter;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class ExpertsListActivity extends AppCompatActivity {
    TextView txtTitle, txt1, txt2, txt3, txtFilter;
    AppBarLayout appbar;
    String subCode;
    private ListFreelancerInfoAdapter mAdapter;
    Button btnSendOrder;
    ImageView layBack;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView.LayoutManager eLayoutManager;
    RecyclerView recyclerView;

    LinearLayout layRoot, layFilter;

    String titleText;
    /**
     * Holds only the rows of the latest response: it is cleared when each response arrives, then
     * filled and passed to the adapter.
     */
    List<FreelancerModel> tempList = new ArrayList<>();
    /**
     * Sent as Skip; nothing in this class advances it, so every request, including refreshes, asks
     * for rows starting at 0.
     */
    int offset = 0;
    /**
     * Page size sent as Take; a response with fewer rows than this marks the list as ended through
     * isEmpty.
     */
    final int limit = 15;

    /**
     * Seeded from preferences in onCreate and overwritten by the login screen's result, so after a
     * successful login later order taps skip the login step.
     */
    boolean isLogin = false;
    /**
     * True once a page came back short; passed to the adapter with each batch and reset to false
     * before a refresh reloads.
     */
    boolean isEmpty = false;
    boolean showMoreList = true;
    /**
     * Three filter flags, all false, serialised as the FilterIds JSON array in each request;
     * nothing here sets them to true.
     */
    Boolean[] filterIdList = new Boolean[]{Boolean.parseBoolean("false"), Boolean.parseBoolean("false"), Boolean.parseBoolean("false")};

    /**
     * cityId falls back to 1 when no city is saved; 11 is the request code that ties
     * LoginActivity's result back to onActivityResult.
     */
    int cityId, loginOrderResultCode = 11;

    /**
     * Handles the return from LoginActivity. When it reports a login, the order screen opens for
     * the current sub-category; an OK result without a login shows the login screen again, and any
     * other result does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == loginOrderResultCode) {
            if (resultCode == RESULT_OK) {

                // Kept in the field so later taps on the order button go straight to
                // SendOrderActivity.
                isLogin = data.getBooleanExtra("isLogin", false);

                if (isLogin) {
                    Intent i = new Intent(ExpertsListActivity.this, SendOrderActivity.class);
                    i.putExtra("subCode", subCode);
                    i.putExtra("freelnCode", "NoDirect");
                    startActivity(i);

                } else {
                    startActivityForResult(new Intent(ExpertsListActivity.this, LoginActivity.class), loginOrderResultCode);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_list);
        appbar = findViewById(R.id.appbar);
        txtTitle = findViewById(R.id.title);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        isLogin = prefs.getBoolean("isLogin", false);
        cityId = prefs.getInt(Constants.SHARED_ID_CITY, 1);

        // Must run before getExpertsList, whose response handler writes into mAdapter.
        initFreelancerAdapter();
        Intent i = getIntent();

        // Read under the lowercase key subcode, but stored in preferences and sent to the server
        // as SubCode.
        subCode = i.getStringExtra("subcode");
        titleText = i.getStringExtra("titleText");
        txtTitle.setText(titleText);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("SubCode", subCode).apply();
        initialize();
        getExpertsList(offset, limit);

    }

    private void initialize() {

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        layFilter = findViewById(R.id.layFilter);
        btnSendOrder = findViewById(R.id.btnOrder);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        layRoot = findViewById(R.id.layRoot);
        txtFilter = findViewById(R.id.txtFilter);
        layBack = findViewById(R.id.backBtn);
        txtFilter.setText(Utils.convertEnToPer(txtFilter.getText().toString()));
        GeneralHelper.setNurmalTypeFace(txtTitle, txt1, txt2, txt3, txtFilter);
        GeneralHelper.setNurmalTypeFace(btnSendOrder);

        initListener();
    }

    private void initListener() {
        // Logged-in users go straight to the order screen; others go through LoginActivity, and
        // onActivityResult finishes the flow with request code 11.
        btnSendOrder.setOnClickListener(v -> {

            if (isLogin) {
                Intent i = new Intent(this, SendOrderActivity.class);
                i.putExtra("subCode", subCode);
                i.putExtra("freelnCode", "NoDirect");
                startActivity(i);

            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), loginOrderResultCode);
            }

        });

        // Registered through a static method of the adapter class, not on the mAdapter instance;
        // the callback repeats the order button's login-or-order branch.
        ListFreelancerInfoAdapter.getOnclickListener(new ListFreelancerInfoAdapter.IClickListener() {
            @Override
            public void positiveOnClickListener() {

                if (isLogin) {
                    Intent i = new Intent(ExpertsListActivity.this, SendOrderActivity.class);
                    i.putExtra("subCode", subCode);
                    i.putExtra("freelnCode", "NoDirect");
                    startActivity(i);

                } else {
                    startActivityForResult(new Intent(ExpertsListActivity.this, LoginActivity.class), loginOrderResultCode);
                }

            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        // The spinner is stopped at once, and the reload runs 100 ms later from
                        // the layout's message queue.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UserApp.showDistanceLayout = false;
                                isEmpty = false;
                                // A new adapter with an empty list discards the rows already
                                // shown, so the reloaded page replaces them instead of being
                                // appended; the response handler reads mAdapter at delivery time
                                // and fills this new instance.
                                mAdapter = new ListFreelancerInfoAdapter(new ArrayList<>(), ExpertsListActivity.this, isEmpty);
                                recyclerView.setAdapter(mAdapter);
                                getExpertsList(offset, limit);

                            }
                        }, 100);
                    }
                }
        );

        layBack.setOnClickListener(view -> onBackPressed());
    }

    private void initFreelancerAdapter() {

        mAdapter = new ListFreelancerInfoAdapter(new ArrayList<>(), ExpertsListActivity.this, isEmpty);

        recyclerView = findViewById(R.id.listFreelancerInfo);
        eLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(eLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }


    private void getExpertsList(int offset, int limit) {

        // The Boolean array is wrapped in a list so that JSONArray serialises it as
        // [false,false,false].
        ArrayList<Boolean> arr = new ArrayList<>(Arrays.asList(filterIdList));
        JSONArray jsonArray = new JSONArray(arr);

        JSONObject obj = new JSONObject();

        // A JSONException here is only printed, and the request is still sent with the fields that
        // were put before it.
        try {
            obj.put("SubCode", subCode);
            obj.put("CityId", cityId);
            obj.put("Skip", offset);
            obj.put("Take", limit);
            // No device location is used: both coordinates are sent as 0.0.
            obj.put("Latloc", 0.0);
            obj.put("Longloc", 0.0);
            obj.put("FilterIds", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        new Connection(this, new ConnectionDelegate() {
            @Override
            public void onResponse(String jsonspec, String statusCode) {

                // Clearing first keeps rows from an earlier response out of this batch.
                tempList.clear();
                try {
                    JSONArray jarry2 = new JSONArray();
                    JSONObject j = new JSONObject(jsonspec);
                    // The body must be an object with an experts array; a missing key in any entry
                    // throws and ends the loop, leaving the entries parsed so far in tempList.
                    jarry2 = j.getJSONArray("experts");


                    for (int i = 0; i < jarry2.length(); i++) {
                        JSONObject mm = jarry2.getJSONObject(i);
                        FreelancerModel mDomain = new FreelancerModel();
                        mDomain.setFreelnId(mm.getInt("id"));
                        mDomain.setName(mm.getString("name"));
                        mDomain.setUniqueId(mm.getString("uniqueId"));
                        mDomain.setExpertise(mm.getString("expertise"));
                        mDomain.setRate(mm.getDouble("rate"));
                        mDomain.setNumberRate(mm.getInt("numRate"));
                        mDomain.setBio(mm.getString("bio"));
                        mDomain.setImageUrl(mm.getString("imageUrl"));
                        mDomain.setIdentiy(mm.getBoolean("identity"));
                        mDomain.setCertificate(mm.getBoolean("certificate"));
                        mDomain.setDistance(mm.getDouble("distance"));

                        tempList.add(mDomain);
                    }

                    // Example: with limit 15, a page of 9 experts sets isEmpty to true, and a full
                    // page of 15 sets it to false.
                    if (tempList.size() < limit) {
                        isEmpty = true;
                    } else {
                        isEmpty = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse error, so a partial batch is still shown and isEmpty
                // keeps the value it had before this response.
                mAdapter.AddItems(tempList, isEmpty, false);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String jsonspec, String statusCode) {

                // Failure, timeout and no network only show a toast; the list keeps the rows it
                // already has.
                Utils.showLongToast(ExpertsListActivity.this, MessageBox.Failure());

            }

            @Override
            public void onTimeOut(String jsonspec, String statusCode) {

                Utils.showLongToast(ExpertsListActivity.this, MessageBox.TimeOut());

            }

            @Override
            public void onNetworkNotAvailable() {

                Utils.showLongToast(ExpertsListActivity.this, MessageBox.NotNetwork());

            }
        }, Utils.getUrl("v1/Users/ExpertsList"), HTTPMethod.POST, obj, false).execute();
    }

}
