/*
 * Lets the user pick a city in the province stored in shared preferences and returns the choice to
 * the host activity. A GET request loads the province's cities into two parallel lists, ids and
 * names. The adapter is built on the names list, and typing in the search box filters it. A tap
 * maps the chosen name back to its id, sets the activity result, saves the city to preferences and
 * finishes the activity.
 */
package user.khedmat.online.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import user.khedmat.online.Adapters.MyAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.KeyGeneration;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class CityFragment extends Fragment {
    TextView cityTit;
    Boolean isLogin;
    EditText inputSearch;
    ProgressDialog pd;
    ListView mListView;
    ImageView backBtn;
    LinearLayout searchIcon, clearBtn;
    RelativeLayout SearchLY, ToolBar;
    MyAdapter adapter;

    int cityID, cityIDn;
    String CityName;

    String token;
    /**
     * Kept parallel with CityNames: index i of both lists comes from the same JSON object.
     */
    List<Integer> CityIDs = new ArrayList<>();
    List<String> CityNames = new ArrayList<>();

    int ProvinceId;
    String ProvinceName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_city, container, false);
        // The province defaults to 1 when none has been saved.
        ProvinceId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(Constants.SHARED_PROVINCE_ID, 1);
        ProvinceName = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(Constants.SHARED_PROVINCE_NAME, "");
        token = new KeyGeneration().token(getActivity());
        pd = new ProgressDialog(getActivity(), R.style.MyTheme);
        // The dialog is styled and cancelable but is not shown by the code here.
        pd.setCancelable(true);
        pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));

        //Get All Cities
        getCityArray();
        //set mAdapter
        adapter = new MyAdapter(getActivity(), CityNames, user.khedmat.online.Helper.Enum.OTHER_ADAPTER.getValue());

        isLogin = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isLogin", false);
        mListView = rootView.findViewById((R.id.list_view));
        inputSearch = rootView.findViewById(R.id.inputSearch);
        SearchLY = rootView.findViewById(R.id.searchLy);
        ToolBar = rootView.findViewById(R.id.toolbar);
        searchIcon = rootView.findViewById(R.id.searchIcon);
        clearBtn = rootView.findViewById(R.id.clearBtn);
        cityTit = rootView.findViewById(R.id.cityTit);
        backBtn = rootView.findViewById(R.id.backBtn);
        // The search bar stays hidden until the search icon is tapped.
        SearchLY.setVisibility(View.GONE);
        GeneralHelper.setMedTypeFace(cityTit);
        GeneralHelper.setNurmalTypeFace(inputSearch);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchLY.setVisibility(View.VISIBLE);
                inputSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is requested right after focusing the field so typing can start
                // immediately.
                imm.showSoftInput(inputSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard and the bar but leaves the typed text, and therefore the
                // current filter, in place.
                Utils.hideKeyboard(view, getActivity());
                SearchLY.setVisibility(View.GONE);

            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the adapter with the whole current text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position refers to the filtered list, so the name is read from the adapter
                // and its index is looked up in the full CityNames. For example, with [A, B, C]
                // filtered to [C], position 0 gives "C", indexOf returns 2, and the id is
                // CityIDs.get(2). With duplicate names, indexOf picks the first one.
                if (i < CityIDs.size()) {
                    CityName = (String) adapterView.getAdapter().getItem(i);
                    cityIDn = CityNames.indexOf(CityName);
                    cityID = CityIDs.get(cityIDn);
                }
                // The host activity receives both the id and the name as its result.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("CityIdSelected", cityID);
                returnIntent.putExtra("CityNameSelected", CityName);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);

                // Also records the choice in preferences and sets FirstLogin to false, so the
                // selection outlives this screen.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("FirstLogin", false).apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Constants.SHARED_NAME_CITY, CityName).apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(Constants.SHARED_ID_CITY, cityID).apply();
                getActivity().finish();
            }
        });

        return rootView;
    }

    //Get All Cities
    void getCityArray() {
        new Connection(getActivity(), new ConnectionDelegate() {
            @Override
            public void onResponse(String s, String statusCode) {

                try {
                    // A missing "id" or "cityName" throws JSONException, which stops the loop;
                    // entries parsed before it are kept.
                    JSONArray jsonArray = new JSONArray(s);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        CityIDs.add(jsonArray.getJSONObject(i).getInt("id"));
                        CityNames.add(jsonArray.getJSONObject(i).getString("cityName"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Setting the adapter again redraws the list with the newly appended names.
                mListView.setAdapter(adapter);
            }

            @Override
            public void onFailure(String s, String statusCode) {
                // Each failure path only shows a toast, leaving both lists empty.
                Utils.showLongToast(getActivity(), MessageBox.Failure());
            }

            @Override
            public void onTimeOut(String s, String statusCode) {
                Utils.showLongToast(getActivity(), MessageBox.TimeOut());
            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(getActivity(), MessageBox.NotNetwork());
            }
        }, Utils.getUrl("v1/General/GetCitysList/" + ProvinceId), HTTPMethod.GET, false).execute();
    }
}
