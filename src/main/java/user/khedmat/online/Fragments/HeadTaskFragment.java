/*
 * Shows a list of head entries built from GetValues.itemMenu() and GetValues.iconsMenu(). Tapping
 * a row opens TaskFragment with that head's title, a 1-based id and the "type" argument this
 * fragment was given. When that type is "Category", the search and back controls are hidden. Each
 * time the view is built it stores itself in the static instance field and clears two back-press
 * flags in UserApp.
 */
package user.khedmat.online.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Adapters.ExpertiseAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.GetValues;
import user.khedmat.online.R;

public class HeadTaskFragment extends Fragment {
    private ListView listView1;
    ImageView layBack;
    LinearLayout laySearch;
    TextView txtTitle;
    /**
     * Read from the "type" argument; stays null when no arguments were given, and is passed on
     * unchanged to TaskFragment.
     */
    String type_select;
    /**
     * Points at the fragment whose view was created last, since onCreateView overwrites it each
     * time.
     */
    public static HeadTaskFragment instance;
    ExpertiseAdapter adapter;
    String headName;
    int headId;

    public HeadTaskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_head_task, container, false);
        // Both flags are cleared each time this view is built, so returning to this list resets
        // them.
        UserApp.subTackMenuFragmentOnBackPressed = false;
        UserApp.taskFragmentOnBackPressed = false;
        instance = this;
        if (getArguments() != null) {
            type_select = getArguments().getString("type");
        }
        listView1 = rootView.findViewById(R.id.list_view);
        layBack = rootView.findViewById(R.id.backBtn);
        laySearch = rootView.findViewById(R.id.laySearch);
        txtTitle = rootView.findViewById(R.id.title);
        // The constant is on the left, so a null type_select compares false and both controls stay
        // visible.
        if ("Category".equals(type_select)) {
            laySearch.setVisibility(View.GONE);
            layBack.setVisibility(View.GONE);
        }
        GeneralHelper.setMedTypeFace(txtTitle);
        adapter = new ExpertiseAdapter(HeadTaskFragment.this, GetValues.itemMenu(), GetValues.iconsMenu(), user.khedmat.online.Helper.Enum.TASK_LIST.getValue());
        // An empty footer row goes after the items; it is not selectable, as it has no head. It is
        // added before setAdapter so it is part of the list the adapter is wrapped with.
        listView1.addFooterView(new View(getActivity()), null, false);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no header view, so the click position is the index into itemMenu(); the
                // footer cannot be clicked, so the position never runs past the list.
                headName = GetValues.itemMenu().get(position);
                // Ids start at 1: the first row, position 0, sends headId 1.
                headId = position + 1;
                replaceTackFragment();
            }
        });
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        laySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("searchText", "");
                SearchFragment fragment = new SearchFragment();
                fragment.setArguments(bundle);
                // The search screen goes into the child manager without a back stack entry, unlike
                // replaceTackFragment.
                getChildFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        });
        return rootView;
    }



    /**
     * Reads headName and headId, so the click handler must set both before calling this.
     */
    public void replaceTackFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("type", type_select);
        bundle.putInt("headId", headId);
        bundle.putString("headTitle", headName);
        Fragment fragmentTack = new TaskFragment();
        fragmentTack.setArguments(bundle);
        // Uses the manager that holds this fragment and adds a back stack entry, so pressing back
        // returns to this list.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragmentTack);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
