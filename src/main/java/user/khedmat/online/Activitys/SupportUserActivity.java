/*
 * Shows the user's support tickets as a paged chat list and lets them send a new message or clear
 * the history. Pages of 20 come from GetMyTickets with offset and limit in the path: the first on
 * create, the next when scrolling nears the end, and a fresh first page after a swipe refresh that
 * swaps in a new adapter. The scroll listener, the refresh and the request callbacks share the
 * isEmpty flag and the offset field. isEmpty blocks further loads while a request is pending or
 * once a short page marks the end, and failures roll offset back. A sent message is added to the
 * list locally at once and posted to the server as JSON.
 */
package user.khedmat.online.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Dialogs.PublicDialog;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.Users;
import user.khedmat.online.Models.SupportModel;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.RecyclerView.SupportRecyclerAdapter;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class SupportUserActivity extends AppCompatActivity{

    ImageView backBtn, sendmessage;
    EditText editText;
    /**
     * Untrimmed text of the message just sent, kept for the POST body after the input field is
     * cleared.
     */
    String MessageText;
    RecyclerView recyclerView;
    LinearLayout deleteIcon;
    TextView suportTx;
    private SupportRecyclerAdapter mAdapter;
    /**
     * Batch buffer for getSupport. Each page request clears it at the start, and its response
     * fills it before handing it to the adapter.
     */
    private List<SupportModel> supportList = new ArrayList<>();
    /**
     * Moves forward by limit on each scroll load: 0, 20, 40..., and back by limit when that load
     * fails.
     */
    int offset = 0;
    final int limit = 20;
    /**
     * True while a page request is pending, after a short or -17 page, and after a -5 or -11
     * reply. The scroll listener loads more only while it is false.
     */
    boolean isEmpty = false;
    SwipeRefreshLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_user);

        editText = findViewById(R.id.editText);
        sendmessage = findViewById(R.id.sendmessage);
        recyclerView = findViewById(R.id.supportList);
        deleteIcon = findViewById(R.id.deleteIcon);
        suportTx = findViewById(R.id.title);
        backBtn = findViewById(R.id.backBtn);
        layout = findViewById(R.id.swipeRefreshLayout);
        GeneralHelper.setMedTypeFace(suportTx);

        GeneralHelper.setNurmalTypeFace(new EditText[]{editText});

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteHistory();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendmessage.setPressed(true);
                 setSupport();

            }
        });

        mAdapter = new SupportRecyclerAdapter(new ArrayList<SupportModel>(), this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Rows are aligned to the bottom of the view, so a short list sits at the bottom like a
        // chat.
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.smoothScrollToPosition(mAdapter.getItemCount());
        recyclerView.setAdapter(mAdapter);
        getSupport(offset, limit);

        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once. The reload runs 100 ms later on a new, empty
                // adapter, so earlier rows are dropped and paging restarts from offset 0.
                layout.setRefreshing(false);
                layout.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           isEmpty = false;
                                           mAdapter = new SupportRecyclerAdapter(new ArrayList<SupportModel>(), SupportUserActivity.this);
                                           recyclerView.setAdapter(mAdapter);
                                           offset = 0;
                                           getSupport(0, limit);
                                       }
                                   }
                        , 100);

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                if (!isEmpty) {
                    // Loads the next page when the last fully visible row is third from the end.
                    // With 20 rows, reaching position 17 requests offset 20. getSupport sets
                    // isEmpty right away, so the same position cannot fire a second request while
                    // one is pending.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 3) {
                        offset += limit;
                        getSupport(offset, limit);

                    }
                }

            }
        });
    }

    /**
     * The offset and limit parameters shadow the fields. The callbacks use the parameter values,
     * so a failure rolls back relative to the page that failed.
     */
    void getSupport(int offset, int limit) {
        // Set before sending so scrolling cannot start another load until a response or failure
        // changes it.
        isEmpty = true;
        supportList.clear();
        new Connection(this, new ConnectionDelegate() {
            @Override
            public void onResponse(String response, String statusCode) {
                // -5 and -11 open dialogs and leave isEmpty true, so scrolling loads no more
                // pages. -17 passes the just-cleared empty list with isEmpty true.
                if (response.equals("-5")) {
                    GeneralHelper.notFoundDialog(SupportUserActivity.this);
                    return;
                } else if (response.equals("-11")) {
                    GeneralHelper.userBlokDialog(SupportUserActivity.this);
                    return;
                } else if (response.equals("-17")) {
                    isEmpty = true;
                    mAdapter.AddItems(supportList, isEmpty);
                    mAdapter.notifyDataSetChanged();
                    return;
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            SupportModel supportModel = new SupportModel();

                            supportModel.setSupportId(jsonObject.getString("id"));
                            supportModel.setSupportText(jsonObject.getString("supportText"));
                            supportModel.setReplayText(jsonObject.getString("replayText"));
                            supportModel.setTimeSupport(jsonObject.getString("timeSupport"));
                            supportModel.setDataSupport(jsonObject.getString("dataSupport"));
                            supportModel.setTimeReplay(jsonObject.getString("timeReplay"));
                            supportModel.setDataReplay(jsonObject.getString("dataReplay"));

                            supportList.add(supportModel);
                        }
                        // A page shorter than limit is taken as the end. With limit 20, 13 rows
                        // keep isEmpty true, while exactly 20 rows let scrolling ask for the next
                        // page.
                        if (supportList.size() < limit)
                            isEmpty = true;
                        else
                            isEmpty = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdapter.AddItems(supportList, isEmpty);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String error, String statusCode) {
                Utils.showLongToast(SupportUserActivity.this, MessageBox.Failure());
                // The page can be asked for again: paging resumes after the last page loaded.
                isEmpty = false;
                // Example: a failed first load at offset 0 sets the field to -20, so the next
                // scroll load adds 20 and asks for offset 0 again.
                SupportUserActivity.this.offset = offset - limit;
            }

            @Override
            public void onTimeOut(String error, String statusCode) {
                Utils.showLongToast(SupportUserActivity.this, MessageBox.TimeOut());
                isEmpty = false;
                SupportUserActivity.this.offset = offset - limit;
            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(SupportUserActivity.this, MessageBox.NotNetwork());
                isEmpty = false;
                SupportUserActivity.this.offset = offset - limit;
            }
        }, Utils.getUrl("v1/Users/GetMyTickets/" + offset + "/" + limit),
                HTTPMethod.GET, true).execute();

    }

    /**
     * Posts a non-blank message and shows it in the list at once, without waiting for the server.
     */
    void setSupport() {
        if (!editText.getText().toString().trim().isEmpty()) {
            // A list of its own holds this one local entry, apart from the batch that a pending
            // page request fills.
            List<SupportModel> sent = new ArrayList<>();
            SupportModel supportModel = new SupportModel();
            supportModel.setSupportText(editText.getText().toString());
            // The time, date and reply fields get the literal text null because no server values
            // exist yet. The id and reply time fields are left unset.
            supportModel.setTimeSupport("null");
            supportModel.setDataSupport("null");
            supportModel.setReplayText("null");
            sent.add(supportModel);
            MessageText = editText.getText().toString();
            editText.setText("");
            // Uses the same true flag that getSupport passes when no more pages remain.
            mAdapter.AddItems(sent, true);
            mAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(mAdapter.getItemCount());
            JSONObject object= new JSONObject();
            try {
                // The body is a single SupportText field holding the untrimmed message.
                object.put("SupportText",MessageText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new Connection(this, new ConnectionDelegate() {
                @Override
                public void onResponse(String response, String statusCode) {
                    if (response.equals("-5")) {
                        GeneralHelper.notFoundDialog(SupportUserActivity.this);

                    } else if (response.equals("-11")) {
                        GeneralHelper.userBlokDialog(SupportUserActivity.this);
                    }
                }

                @Override
                public void onFailure(String error, String statusCode) {
                    Utils.showLongToast(SupportUserActivity.this, MessageBox.Failure());
                }

                @Override
                public void onTimeOut(String error, String statusCode) {
                    Utils.showLongToast(SupportUserActivity.this, MessageBox.TimeOut());
                }

                @Override
                public void onNetworkNotAvailable() {
                    Utils.showLongToast(SupportUserActivity.this, MessageBox.NotNetwork());
                }
            }, Utils.getUrl("v1/users/TicketSupport"),
                    HTTPMethod.POST, object, true).execute();
        } else
            Utils.showLongToast(this, " پیام خود را بنویسید");
    }

    /**
     * Asks for confirmation first; only the positive button does anything.
     */
    private void showDeleteHistory() {
        new PublicDialog(this, "حذف تاریخچه" , "امکان بازگردانی پیام ها بعد از حذف وجود ندارد، آیا مطمئن هستید ؟",
                false, " بله", "انصراف").show();
        PublicDialog.getOnclickListener( new PublicDialog.IOnClickListener() {
            @Override
            public void positiveOnClickListener() {
                // Calls Users.Settings with the delete_support key, then reopens this screen so
                // the list loads again from the first page.
                new Users().Settings(SupportUserActivity.this,"Ok", "delete_support");

                startActivity(new Intent(SupportUserActivity.this, SupportUserActivity.class));
                finish();
            }

            @Override
            public void negativeOnClickListener() {

            }
        });
    }


}
