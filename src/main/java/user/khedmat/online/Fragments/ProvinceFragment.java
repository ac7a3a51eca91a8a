/*
 * Shows the stored provinces in a list that can be filtered, with a search bar the user opens and
 * closes. Province ids and names come from shared preferences as two lists that match by index. A
 * tap maps the filtered row back to its full-list index, saves the id and name to preferences, and
 * replaces frame_container with a CityFragment on the back stack, so back returns here.
 */
package user.khedmat.online.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Adapters.ArrowAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.Utils;

public class ProvinceFragment extends Fragment {
    ListView mListView;
    int ProvinceID,ProvinceIDn;
    String ProvinceName;
    EditText inputSearch;
    /**
     * Matched by index: ProvinceIDs[i] is the id of ProvinceNames[i]; loadProvinceArray refills
     * both.
     */
    List<Integer> ProvinceIDs = new ArrayList<Integer>();
    List<String> ProvinceNames = new ArrayList<String>();
    ArrowAdapter<String> adapter;
    RelativeLayout SearchLY,ToolBar;
    LinearLayout searchIcon,clearBtn;
    TextView proviceTit;
    ImageView backBtn;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_province, container, false);
        // Loaded before the adapter is built, so the adapter gets the filled name list.
        loadProvinceArray(getActivity());
        adapter = new ArrowAdapter<String>(getActivity(), R.layout.list_with_arrow, ProvinceNames);
        mListView = view.findViewById(R.id.list_view);
        inputSearch = view.findViewById(R.id.inputSearch);
        SearchLY = view.findViewById(R.id.searchLy);
        ToolBar = view.findViewById(R.id.toolbar);
        searchIcon = view.findViewById(R.id.searchIcon);
        clearBtn = view.findViewById(R.id.clearBtn);
        proviceTit= view.findViewById(R.id.title);
        backBtn= view.findViewById(R.id.backBtn);


        // The search bar stays hidden until the search icon is tapped.
        SearchLY.setVisibility(View.GONE);

        GeneralHelper.setMedTypeFace(proviceTit);
        GeneralHelper.setNurmalTypeFace(inputSearch);
        backBtn.setOnClickListener(v -> {
            getActivity().onBackPressed();

        });

        searchIcon.setOnClickListener(v -> {
            SearchLY.setVisibility(View.VISIBLE);
            inputSearch.requestFocus();
            // Focus is requested first so that the soft keyboard opens for the search field.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputSearch, InputMethodManager.SHOW_IMPLICIT);
        });

        clearBtn.setOnClickListener(v -> {
            Utils.hideKeyboard(v,getActivity());
            // Hides the bar only; the typed text and the filter it applied stay as they were.
            SearchLY.setVisibility(View.GONE);
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Filters again on each keystroke using the adapter's filter.
                ProvinceFragment.this.adapter.getFilter().filter(s);
            }
        });
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows in the filtered list, so the name is looked up in the full
                // list to find its id; with "Tehran" at filtered row 0 and full index 7,
                // ProvinceID is ProvinceIDs.get(7). Duplicate names resolve to the first match,
                // and when the check fails the previous id and name are saved.
                if (position < ProvinceIDs.size()) {
                    ProvinceName = (String) parent.getAdapter().getItem(position);
                    ProvinceIDn = ProvinceNames.indexOf(ProvinceName);
                    ProvinceID = ProvinceIDs.get(ProvinceIDn);
                }

                // Both values are saved before the transaction, as two separate apply calls.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(Constants.SHARED_PROVINCE_ID, ProvinceID).apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Constants.SHARED_PROVINCE_NAME,ProvinceName).apply();
                CityFragment fragment = new CityFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                // Added to the back stack, so back returns to this list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });




        return view;
    }
    /**
     * Rebuilds both lists from counts stored under province1 and province2 and from indexed keys
     * such as provinceIDs0 and provinceNames0. Clearing first stops duplicates, since this runs on
     * each onCreateView. A missing count gives an empty list, a missing id 0, and a missing name
     * null.
     */
    public void loadProvinceArray(Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        int size = prefs.getInt("province1", 0);
        ProvinceIDs.clear();
        for (int i = 0; i < size; i++) {
            int temp =  prefs.getInt("provinceIDs" + i, 0);
            ProvinceIDs.add(temp);
        }
        int size2 = prefs.getInt("province2", 0);
        ProvinceNames.clear();
        for (int i = 0; i < size2; i++) {
            String temp =  prefs.getString("provinceNames" + i, null);
            ProvinceNames.add(temp);
        }

    }
}
