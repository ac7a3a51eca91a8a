/*
 * Shows the tasks under one head category, loaded from the server, and opens SubtaskFragment for
 * the tapped task or SearchFragment from the search button. The type, headId and headTitle
 * arguments set the title and the request. getTaskMenu fills the parallel lists taskIDs, taskNames
 * and iconTask that TaskAdapter displays. Both screens are opened through loadFragment, which adds
 * them to the back stack.
 */
package user.khedmat.online.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Adapters.TaskAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class TaskFragment extends Fragment {

    ListView listView1;
    LinearLayout laySearch;
    ImageView layBack;
    TextView txtTitle;

    int headId,taskId;
    String headName,TaskName,type_select;

    TaskAdapter adapter;
    List<Integer> taskIDs=new ArrayList<>();
    List<String> taskNames=new ArrayList<>();
    List<String> iconTask=new ArrayList<>();

    /**
     * Holds the fragment that most recently built its view, and is set in onCreateView.
     */
    public static TaskFragment instance;

    public TaskFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_task, container, false);
        instance = this;
        UserApp.backToServiceFragment=true;
        if (getArguments() != null) {
            type_select = getArguments().getString("type");
            headId = getArguments().getInt("headId");
            headName = getArguments().getString("headTitle");
        }

        listView1 = rootView.findViewById(R.id.list_view);
        txtTitle = rootView.findViewById(R.id.title);
        layBack = rootView.findViewById(R.id.backBtn);
        laySearch = (LinearLayout ) rootView.findViewById(R.id.laySearch);

        txtTitle.setText(headName);
        GeneralHelper.setNurmalTypeFace(txtTitle);

        // The lists outlive the view while the fragment stays on the back stack. Clearing them
        // before refetching prevents duplicate rows when the view is created again.
        taskNames.clear();
        taskIDs.clear();
        iconTask.clear();
        adapter = new TaskAdapter(this,taskNames,iconTask);
        listView1.setAdapter(adapter);

        getTaskMenu();

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position outside the loaded ids reuses the previous TaskName and taskId, which
                // start as null and 0.
                if (position<taskIDs.size()){
                    TaskName=taskNames.get(position);
                    taskId=taskIDs.get(position);
                }

                // These keys are the ones SubtaskFragment reads: type, taskId and taskTitle.
                Bundle bundle = new Bundle();
                bundle.putString("type", type_select);
                bundle.putInt("taskId", taskId);
                bundle.putString("taskTitle", TaskName);
                Fragment fragment = new SubtaskFragment();
                fragment.setArguments(bundle);

                loadFragment(fragment);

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
            public void onClick(View v) {

                // An empty searchText makes SearchFragment start with an empty field.
                Bundle bundle = new Bundle();
                bundle.putString("searchText","");
                Fragment fragment = new SearchFragment();
                fragment.setArguments(bundle);

                loadFragment(fragment);

            }
        });

        return rootView;
    }

    void getTaskMenu(){

        Log.i(Constants.LOG_KEY,"READY:");

        new Connection(getActivity(), new ConnectionDelegate() {
            @Override
            public void onResponse(String response, String statusCode) {

                // Each element must have id, taskExpertise and taskIcon. A parse error shows a
                // failure toast, and rows parsed before it are kept.
                try {
                    Log.i(Constants.LOG_KEY,"response: "+response);

                    JSONArray array=new JSONArray(response);
                    for (int i=0;i<array.length();i++){
                        taskIDs.add(array.getJSONObject(i).getInt("id"));
                        taskNames.add(array.getJSONObject(i).getString("taskExpertise"));
                        iconTask.add(array.getJSONObject(i).getString("taskIcon"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showLongToast(getActivity(), MessageBox.Failure());
                }

                // Setting the adapter again refreshes the list with whatever rows were parsed.
                listView1.setAdapter(adapter);

            }

            @Override
            public void onFailure(String response, String statusCode) {
                Utils.showLongToast(getActivity(), MessageBox.Failure());
            }

            @Override
            public void onTimeOut(String logResponse, String statusCode) {
                Utils.showLongToast(getActivity(), MessageBox.TimeOut());
            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(getActivity(), MessageBox.NotNetwork());
            }

        }, Utils.getUrl("v1/General/GetTaskExpertise/" + headId), HTTPMethod.GET,false).execute();

    }

    /**
     * Replaces frame_container through this fragment's own fragment manager and adds the change to
     * the back stack. Back then restores TaskFragment, which rebuilds its view and fetches its
     * tasks again.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
