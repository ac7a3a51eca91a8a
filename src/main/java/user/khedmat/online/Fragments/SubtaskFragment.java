/*
 * Shows the sub-tasks of one task, loaded from the server, and routes a tap either to placing an
 * order or to the expert list. The type, taskId and taskTitle arguments come from TaskFragment.
 * GetSubTask requests the sub-tasks for taskId and fills four parallel lists from the JSON array,
 * and the list adapter wraps subNames. A tap reads the name and subcode at the same position. The
 * "Inquiry" type opens SendOrderActivity, and any other type opens ExpertsListActivity.
 */
package user.khedmat.online.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import user.khedmat.online.Activitys.ExpertsListActivity;
import user.khedmat.online.Activitys.SendOrderActivity;
import user.khedmat.online.Adapters.MyAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class SubtaskFragment extends Fragment{

    ListView mListView;
    int taskId=0;
    String taskName,uniqueId,type_select;
    TextView txtTitle;
    ImageView layBack;
    /**
     * subNames, subCodes, subIDs and subDescribe are parallel, filled together per JSON element,
     * and the click handler indexes them by list position.
     */
    List<String> subNames=new ArrayList<>();
    List<String> subCodes=new ArrayList<>();
    List<Integer> subIDs=new ArrayList<>();
    List<String> subDescribe=new ArrayList<>();
    MyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subtask_menu, container, false);

        // Without arguments, taskId stays 0 and the request is made for task 0.
        if (getArguments() !=null) {
            type_select = getArguments().getString("type");
            taskId = getArguments().getInt("taskId");
            taskName = getArguments().getString("taskTitle");
        }

        mListView = view.findViewById(R.id.list_view);
        txtTitle = view.findViewById(R.id.title);
        layBack = view.findViewById(R.id.backBtn);

        txtTitle.setText(taskName);
        GeneralHelper.setNurmalTypeFace(txtTitle);

        // The lists are fields and survive while the fragment instance lives, for example when it
        // returns from the back stack. Clearing them before each fetch stops entries from being
        // appended twice.
        subNames.clear();
        subCodes.clear();
        subIDs.clear();
        subDescribe.clear();
        adapter = new MyAdapter(getActivity(),subNames,user.khedmat.online.Helper.Enum.OTHER_ADAPTER.getValue());
        mListView.setAdapter(adapter);

        GetSubTask();

        subNames.add(0,"");
        subNames.remove(0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String title = subNames.get(position);
                String subcode = subCodes.get(position);

                // For an inquiry the order screen receives the subcode and the fixed freelnCode
                // "NoDirect". Otherwise the expert list receives the same subcode and titleText
                // extras that SearchFragment sends.
                if (type_select.equals("Inquiry")) {

                    Intent intent3 = new Intent(getActivity(), SendOrderActivity.class);
                    intent3.putExtra("subCode", subcode);
                    intent3.putExtra("freelnCode", "NoDirect");
                    startActivity(intent3);

                } else {

                    Intent intent = new Intent(getActivity(), ExpertsListActivity.class);
                    intent.putExtra("subcode", subcode);
                    intent.putExtra("titleText", title);
                    startActivity(intent);

                }

            }
        });

        // Back is handed to the activity.
        layBack.setOnClickListener(view1 -> getActivity().onBackPressed());


        return view;
    }

    public void GetSubTask(){

        new Connection(getActivity(), new ConnectionDelegate() {
            @Override
            public void onResponse(String response, String statusCode) {

                try {
                    // Each element must have id, subTaskExpertise, subcode and subTaskDescribe. A
                    // missing field throws JSONException, which is caught here, and rows added
                    // before the failure stay in the lists.
                    JSONArray array=new JSONArray(response);
                    subIDs.add(0,0);
                    subIDs.remove(0);
                    for (int i=0;i<array.length();i++){
                        subIDs.add(array.getJSONObject(i).getInt("id"));
                        subNames.add(array.getJSONObject(i).getString("subTaskExpertise"));
                        subCodes.add(array.getJSONObject(i).getString("subcode"));
                        subDescribe.add(array.getJSONObject(i).getString("subTaskDescribe"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When nothing was parsed, the adapter is given the empty list and notified.
                // Otherwise it is set on the list again so the new rows are shown.
                if (subNames.size()==0) {
                    adapter.AddItems(subNames, true);
                    adapter.notifyDataSetChanged();
                }else {
                    mListView.setAdapter(adapter);
                }

            }

            @Override
            public void onFailure(String response, String statusCode) {
                // Failure, timeout and missing-network callbacks each show a long toast and leave
                // the list as it is.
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

        }, Utils.getUrl("v1/General/GetSubTaskExpertise/" + taskId), HTTPMethod.GET,false).execute();

    }

}
