/*
 * Lets the user report a freelancer by picking one reason from a list supplied by the server and
 * optionally writing text. onCreate reads the freelancer id and name from the intent, finds the
 * views, builds a two-column grid adapter and then loads the reasons from
 * v1/General/GetReasonsReporting into it. Picking a reason or typing enables the send button.
 * sendComment checks that a reason is chosen and that reason id 1 has text, then posts the report
 * to v1/Users/ReportFreelancer. Server codes -5 and -11 open dialogs and keep the screen open,
 * while every other outcome shows a toast and leaves the screen.
 */
package user.khedmat.online.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.FreelancerStrengthAndWeaknessModel;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.RecyclerView.FreelancerStrengthAndWeaknessAdapter;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class FeedbackActivity extends AppCompatActivity {
    TextView ReportTx,ReportTx3,FrelnName,titleCom;
    ImageView backBtn;
    LinearLayout commentLy;
    Button SendComment;
    String CommentText,Fname,deviceId;
    EditText comment;
    int FreelnId;
    RecyclerView rcycler;
    /**
     * 0 means no reason has been picked yet; the adapter's callback sets it to the id of the last
     * reason tapped.
     */
    private int commentId=0;
    /**
     * Appended to by the reasons response; nothing in this class clears it.
     */
    List<FreelancerStrengthAndWeaknessModel> list = new ArrayList<>();
    private FreelancerStrengthAndWeaknessAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        deviceId = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.SHARED_DEVICEID, "guest");
        // Order matters: the intent values must be read before initialize shows the name, and
        // initRecycler must build the adapter before the response of getRecyclerApi writes into
        // it.
        getIntentValues();
        initialize();
        initRecycler();
        getRecyclerApi();
    }
    private void getRecyclerApi() {
        new Connection(this, new ConnectionDelegate() {
            @Override
            public void onResponse(String jsonspec, String statusCode) {
                try {
                    // The reasons body is a bare JSON array of objects with id and reportTitle; a
                    // bad entry ends the loop, but the items read before it are still shown.
                    JSONArray jarry= new JSONArray(jsonspec);
                    for (int i = 0; i < jarry.length(); i++) {
                        FreelancerStrengthAndWeaknessModel item = new FreelancerStrengthAndWeaknessModel();
                        JSONObject mmm;
                        mmm = jarry.getJSONObject(i);
                        item.setId(mmm.getInt("id"));
                        item.setTitle(mmm.getString("reportTitle"));
                        item.setRate(0);
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.AddItems(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String jsonspec, String statusCode) {
                Utils.showLongToast(FeedbackActivity.this, MessageBox.Failure());

            }

            @Override
            public void onTimeOut(String jsonspec, String statusCode) {
                Utils.showLongToast(FeedbackActivity.this, MessageBox.TimeOut());

            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(FeedbackActivity.this, MessageBox.NotNetwork());

            }
        }, Utils.getUrl("v1/General/GetReasonsReporting"), HTTPMethod.GET, false).execute();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and that 0 is then sent as freelnId.
        FreelnId = intent.getIntExtra("FreelnId",0);
        Fname = intent.getStringExtra("FreelnName");
    }
    private void initialize() {
        comment = findViewById(R.id.comment);
        SendComment = findViewById(R.id.sendBtn);
        FrelnName = findViewById(R.id.FrelnName);
        ReportTx = findViewById(R.id.ReportTx);
        ReportTx3 = findViewById(R.id.ReportTx3);
        titleCom = findViewById(R.id.title);
        backBtn = findViewById(R.id.backBtn);
        commentLy = findViewById(R.id.commentLy);
        rcycler = findViewById(R.id.rcycler);
        GeneralHelper.setNurmalTypeFace(ReportTx,FrelnName,titleCom);
        GeneralHelper.setNurmalTypeFace(ReportTx3);
        GeneralHelper.setNurmalTypeFace(SendComment);
        GeneralHelper.setNurmalTypeFace(comment);
        // Starts disabled so nothing can be sent until the user types or taps a reason.
        SendComment.setEnabled(false);
        FrelnName.setText(Fname);
        initListener();
    }
    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit enables sending, even one that empties the box; sendComment then
                // decides whether text is required.
                SendComment.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request runs so repeated taps cannot post the same report
                // twice. The response callback re-enables it, and the other outcomes leave the
                // screen.
                SendComment.setEnabled(false);
                sendComment();
            }
        });

    }
    private void initRecycler() {
        adapter = new FreelancerStrengthAndWeaknessAdapter(new ArrayList<>(), getApplicationContext(),2);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        rcycler.setLayoutManager(gridLayoutManager);
        rcycler.setAdapter(adapter);
        // The callback receives the position, reason id, rate, value and positive flag, but only
        // the reason id is kept.
        adapter.getIFreelancerStrengthAndWeaknes(new FreelancerStrengthAndWeaknessAdapter.IFreelancerStrengthAndWeaknes() {
            @Override
            public void getComment(int Poistion, int commentIdm, int Rate, String value, boolean IsPositive) {
                // the reason picked last, which the screen shows as chosen, is the one sent
                SendComment.setEnabled(true);
                commentId = commentIdm;
            }
        });
    }
    void sendComment(){
        CommentText = comment.getText().toString();
        // Example: with no reason tapped, commentId stays 0 and the report is refused. Reason id 1
        // with an empty box is refused too. Any other id, or id 1 with text, is posted.
        if(commentId == 0){
            // Typing or picking a reason re-enables the button.
            SendComment.setEnabled(false);
            Utils.showLongToast(this, "یکی از دلایل ارسال گزارش را انتخاب کنید");
        } else if(commentId == 1 && comment.getText().length()==0) {
            SendComment.setEnabled(false);
            Utils.showLongToast(this, "درباره دلیل گزارش تان بنویسید");
        } else {
            // A JSONException while building the body is only printed, and the request still goes
            // out.
            JSONObject obj = new JSONObject();

            try {
                obj.put("freelnId",FreelnId);
                obj.put("reportId", commentId);
                obj.put("comments", CommentText);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        new Connection(this, new ConnectionDelegate() {
            @Override
            public void onResponse(String response, String statusCode) {
                // Re-enabled on every response, including the -5 and -11 dialog cases where the
                // screen stays open.
                SendComment.setEnabled(true);
                if (response.equals("-5")) {
                    GeneralHelper.notFoundDialog(FeedbackActivity.this);
                } else if (response.equals("-11")) {
                    GeneralHelper.userBlokDialog(FeedbackActivity.this);
                } else {
                    // 200, 202 and any other body each get their own toast, and in all three cases
                    // the screen then closes.
                    switch (response) {
                        case "200":
                            Utils.showLongToast(FeedbackActivity.this, "گزارش با موفقیت ارسال شد");
                            break;
                        case "202":
                            Utils.showLongToast(FeedbackActivity.this, "قبلا همین گزارش ارسال شده است");
                            break;
                        default:
                            Utils.showLongToast(FeedbackActivity.this, "لطفا بعدا امتحان کنید ");
                            break;
                    }
                    onBackPressed();
                }

            }

            // Failure, timeout and no network each show a toast and close the screen without
            // re-enabling the button.
            @Override
            public void onFailure(String response, String statusCode) {
                Utils.showLongToast(FeedbackActivity.this, "لطفا بعدا امتحان کنید ");
                onBackPressed();
            }

            @Override
            public void onTimeOut(String response, String statusCode) {
                Utils.showLongToast(FeedbackActivity.this, "لطفا بعدا امتحان کنید ");
                onBackPressed();
            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(FeedbackActivity.this, "اینترنت در دسترس نیست ");
                onBackPressed();
            }
        }, Utils.getUrl("v1/Users/ReportFreelancer"), HTTPMethod.POST, obj, true).execute();

        }
    }



}
