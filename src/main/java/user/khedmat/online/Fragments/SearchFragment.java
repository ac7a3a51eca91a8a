/*
 * Lets the user find a service tag by typing and opens the expert list for the chosen tag. Tag
 * ids, titles, subcodes and descriptions are read from the default SharedPreferences into four
 * parallel lists, and the typed text filters an adapter over the titles. Picking a filtered title
 * saves the field text in a search history, which is stored under indexed preference keys and
 * shown in a second list. Picking either a result or a history entry starts ExpertsListActivity
 * with that tag's subcode and title. The tag adapter exists only when loadArray has found tags, so
 * loadArray must run before that check.
 */
package user.khedmat.online.Fragments;

import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Activitys.ExpertsListActivity;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Adapters.MyAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.Utils;

public class SearchFragment extends Fragment {

    LinearLayout LayoutSearch,clearBtn,deleteLyout;
    EditText inputSearch;
    ImageView layBack;
    private ListView lv,listhistory;
    MyAdapter adapter,HistoryAdapter;

    /**
     * TagIds, TagTitles, subCodeList and TagDescribes are parallel: one index refers to the same
     * tag in all four, and the click handlers rely on this.
     */
    List<Integer> TagIds=new ArrayList<>();
    List<String> TagTitles=new ArrayList<>();
    List<String> subCodeList=new ArrayList<>();
    List<String> TagDescribes=new ArrayList<>();
    int TagId,TitleId;
    String TagTitle,subcode,TagDescribe;
    /**
     * Holds the search history in insertion order. The history adapter is built over this list,
     * and addValue and the delete button change it in place.
     */
    ArrayList<String> SearchList = new ArrayList<>();
    FrameLayout layRoot,frame_container;

    String authority;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(getActivity());
        authority=sh.getString(Constants.SHARED_AUTHORITYID,"guest");
        UserApp.backToServiceFragment=true;
        inputSearch = rootView.findViewById(R.id.inputSearch);
        // The text is set before the TextWatcher is attached, so a prefilled value does not show
        // the results list or the clear button.
        if (getArguments() != null){
            String text=getArguments().getString("searchText");
            inputSearch.setText(text);
        }


        loadArray(getActivity());



        LayoutSearch = rootView.findViewById(R.id.layoutsearch);
        clearBtn = rootView.findViewById(R.id.clearBtn);
        lv = rootView.findViewById(R.id.list_view);
        deleteLyout = rootView.findViewById(R.id.deleteLayout);
        listhistory = rootView.findViewById(R.id.listview);
        layRoot = rootView.findViewById(R.id.layRoot);
        frame_container= rootView.findViewById(R.id.frame_container);
        layBack= rootView.findViewById(R.id.backBtn);
        // These views start hidden. The text watcher shows the results and the clear button once
        // there is text, and history code shows the delete button.
        clearBtn.setVisibility(View.GONE);
        LayoutSearch.setVisibility(View.GONE);
        deleteLyout.setVisibility(View.GONE);

        GeneralHelper.setNurmalTypeFace(inputSearch);

        loadSearchArray(getActivity());
        // The history adapter is always created and attached because addValue and the delete
        // button use it. The delete button shows only when some history exists.
        HistoryAdapter = new MyAdapter(getActivity(), SearchList,user.khedmat.online.Helper.Enum.HISTORY_LIST.getValue());
        listhistory.setAdapter(HistoryAdapter);
        if (SearchList.size() != 0) {
            deleteLyout.setVisibility(View.VISIBLE);
        }

        deleteLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLyout.setPressed(true);
                SearchList.clear();
                saveSearchArray(SearchList);
                HistoryAdapter.AddItems(SearchList,true);
                HistoryAdapter.notifyDataSetChanged();

            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputSearch.getText().clear();
            }
        });

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // With no saved tags the results list gets no adapter, and typing only toggles visibility.
        if (!(TagIds.isEmpty())) {
            adapter = new MyAdapter(getActivity(),TagTitles,user.khedmat.online.Helper.Enum.SEARCH_ADAPTER.getValue());
            lv.setAdapter(adapter);
        }

        inputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard whenever the field loses focus.
                if (!hasFocus)
                    Utils.hideKeyboard(v,getActivity());

            }
        });


        if (inputSearch != null) {

            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    // the adapter only exists when saved tags were loaded
                    if (adapter != null)
                        adapter.getFilter().filter(cs);
                    // Empty text hides the results list and the clear button, so clearing the
                    // field returns to the history view.
                    if (cs.length() == 0) {
                        lv.setVisibility(View.GONE);
                        LayoutSearch.setVisibility(View.GONE);
                        clearBtn.setVisibility(View.GONE);

                    }else {
                        lv.setVisibility(View.VISIBLE);
                        LayoutSearch.setVisibility(View.VISIBLE);
                        clearBtn.setVisibility(View.VISIBLE);

                    }

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });

        }

        listhistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A title no longer among the saved tags stays in the field as a search. With
                // duplicate titles, the first match wins.
                TagTitle = (String) listhistory.getAdapter().getItem(position);
                inputSearch.setText(TagTitle);
                TitleId = TagTitles.indexOf(TagTitle);
                if (TitleId == -1) return;
                TagId = TagIds.get(TitleId);
                subcode = subCodeList.get(TitleId);
                TagDescribe = TagDescribes.get(TitleId);

                loadFragmentFreelancerList(TagTitle,subcode);

            }
        });

        // The results adapter shows filtered titles, so the position is first turned into a title
        // and then mapped back with indexOf. For example, if the filter leaves only "X" at
        // position 0 while "X" sits at index 5 in TagTitles, i = 0 yields "X" and TitleId becomes
        // 5.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                Utils.hideKeyboard(v, getActivity());
                TagTitle = (String) lv.getAdapter().getItem(i);
                // Setting the text fires onTextChanged, which makes the list visible again. That
                // is why the list is hidden after this step.
                inputSearch.setText(TagTitle);
                TitleId = TagTitles.indexOf(TagTitle);
                TagId = TagIds.get(TitleId);
                subcode = subCodeList.get(TitleId);
                TagDescribe = TagDescribes.get(TitleId);

                lv.setVisibility(View.GONE);
                // addValue stores the field text, which at this point is the chosen title.
                addValue();

                loadFragmentFreelancerList(TagTitle,subcode);

            }
        });

        return rootView;
    }

    /**
     * Clears the four lists first so that repeated calls replace their contents rather than append
     * to them. It reads TagSize entries, and missing keys fall back to 0 or null.
     */
    public void loadArray(Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        TagIds.clear();
        TagTitles.clear();
        subCodeList.clear();
        TagDescribes.clear();
        int TagSize = prefs.getInt("TagSize", 0);
        for (int i = 0; i < TagSize; i++)
        {
            TagIds.add(prefs.getInt("TagIDs" + i, 0));
            subCodeList.add(prefs.getString("subCodes" + i, null));
            TagTitles.add(prefs.getString("TagTitles" + i, null));
            TagDescribes.add(prefs.getString("TagDescribes" + i, null));
        }
    }

    /**
     * An empty field only shows a short toast. Otherwise the text is appended even if it is
     * already in the history, so picking the same title twice lists it twice.
     */
    public void addValue(){

        String msg = inputSearch.getText().toString();

        if (msg.isEmpty())
            Toast.makeText(getActivity(), "از لیست جستحو کنید", Toast.LENGTH_SHORT).show();
        else {
            SearchList.add(msg);
            HistoryAdapter.notifyDataSetChanged();
            saveSearchArray(SearchList);
            deleteLyout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Writes the count under Search_size and each entry under SearchHistory plus its index. commit
     * writes synchronously and returns whether the write succeeded. After the history is cleared,
     * the count is 0, so loadSearchArray reads nothing even though older indexed keys stay in
     * storage.
     */
    public boolean saveSearchArray(ArrayList<String> serviceArray) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Search_size", serviceArray.size());
        for(int i=0;i<serviceArray.size();i++) {
            editor.remove("SearchHistory" + i);
            editor.putString("SearchHistory" + i, serviceArray.get(i));
        }
        return editor.commit();

    }

    /**
     * Rebuilds SearchList in place from Search_size and the SearchHistory keys. An entry whose key
     * is missing becomes null.
     */
    public void loadSearchArray(Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SearchList.clear();
        int size = prefs.getInt("Search_size", 0);
        for (int i = 0; i < size; i++)
        {
            SearchList.add(prefs.getString("SearchHistory" + i, null));
        }

    }

    /**
     * Starts ExpertsListActivity with the extras subcode and titleText. SubtaskFragment uses the
     * same keys.
     */
    private void loadFragmentFreelancerList(String newStr, String subcode) {
        Intent intent = new Intent(getActivity(), ExpertsListActivity.class);
        intent.putExtra("subcode", subcode);
        intent.putExtra("titleText", newStr);
        startActivity(intent);
    }


    /**
     * Each time the fragment resumes, the search field takes focus and the soft keyboard is
     * requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        inputSearch.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(inputSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the child fragment manager, so the new fragment replaces this fragment's own
     * frame_container. The transaction is added to the back stack so that Back returns here.
     */
    private void loadFragment(Fragment fragment, String tag, Bundle bundle) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        transaction.replace(R.id.frame_container, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
