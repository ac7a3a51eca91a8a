/*
 * Shows a screen where the user rates a freelancer for a finished request, picks tagged strengths
 * or weaknesses, and posts the rating to the server. onCreate reads the request number, freelancer
 * name and image URL from the launching intent, builds the views, and wires two grid adapters. It
 * fills the tag lists from shared preferences first and calls the feedback-reasons endpoint only
 * when nothing is stored; a fetched reply is then saved for later visits. The rating decides which
 * grid is visible and which set of checked tag ids is sent: a rating of 3 or less means
 * weaknesses, above 3 means strengths.
 */
package user.khedmat.online.Activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import user.khedmat.online.Helper.ImageLoaderHelper;
import user.khedmat.online.Models.FreelancerStrengthAndWeaknessModel;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.RecyclerView.FreelancerStrengthAndWeaknessAdapter;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class CommentActivity extends AppCompatActivity {
    EditText CommentBox;
    ImageView BackBtn;
    TextView TxinScore, TitleCom, txtFreelancerName;
    Button SendBtn;
    RatingBar rt;
    /**
     * Filled from the intent extras in onCreate before initialize runs, because initialize already
     * uses freelancerName and imageUrl.
     */
    String requestNumber, freelancerName, imageUrl;
    TextView txtPointTitle;
    RecyclerView rcyclerStrength, rcyclerWeakness;
    private FreelancerStrengthAndWeaknessAdapter strengthAdapter;
    private FreelancerStrengthAndWeaknessAdapter weaknessAdapter;
    /**
     * Tag models shown in the two grids; reasons with star 3 or less go to the weakness list, the
     * rest to the strength list.
     */
    List<FreelancerStrengthAndWeaknessModel> freelancerStrengthList = new ArrayList<>();
    List<FreelancerStrengthAndWeaknessModel> freelancerWeaknessList = new ArrayList<>();

    /**
     * Ids of the tags the user has checked in each grid, kept in step with the adapters' callbacks
     * and posted as "feedbacks".
     */
    List<Integer> strengthList = new ArrayList<>();
    List<Integer> weaknesList = new ArrayList<>();

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Intent getData = getIntent();
        requestNumber = getData.getStringExtra("requestNumber");
        freelancerName = getData.getStringExtra("freelancerName");
        imageUrl = getData.getStringExtra("imageUrl");

        // The order matters: initRecycler creates the adapters that
        // loadTagCommentListFromPreference fills. The network fetch runs only when both stored
        // lists came back empty.
        initialize();
        initRecycler();
        loadTagCommentListFromPreference();
        if (freelancerWeaknessList.size() < 1 && freelancerStrengthList.size() < 1) {
            getRateComments();
        }

    }


    private void initialize()//////////////// مقداردهی اولیه آبجکت ها
    {
        rt = findViewById(R.id.ratingBar);
        txtFreelancerName = findViewById(R.id.txtFreelanName);
        CommentBox = findViewById(R.id.comment);
        SendBtn = findViewById(R.id.sendBtn);
        TitleCom = findViewById(R.id.title);
        BackBtn = findViewById(R.id.backBtn);
        TxinScore = findViewById(R.id.TxinScore);
        txtPointTitle = findViewById(R.id.txtPointTitle);
        rcyclerStrength = findViewById(R.id.rcyclerStrength);
        rcyclerWeakness = findViewById(R.id.rcyclerWeakness);

        imageView = findViewById(R.id.imageView);
        // Send stays disabled until the rating listener sees a non-zero rating, so an unrated
        // score cannot be posted.
        SendBtn.setEnabled(false);

        GeneralHelper.setNurmalTypeFace(txtPointTitle, TxinScore, TitleCom, SendBtn, CommentBox, txtFreelancerName);
        txtFreelancerName.setText("در مورد ارائه خدمات توسط " + freelancerName + " نظر خودتان را درج کنید");
        // Limits the typed comment to 150 characters.
        CommentBox.setFilters(new InputFilter[]
                {
                new InputFilter.LengthFilter(150)
                });

        setFreelancerImage(imageUrl,imageView);
        initListener();
    }

    private void initListener()//////////////// فانکشن لیسنر ها
    {
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rt.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of 0 disables sending; any other value enables it.
                if (rating == 0) {
                    SendBtn.setEnabled(false);
                } else {
                    SendBtn.setEnabled(true);
                }
                // The same threshold is used in setFreelanComment and getItems, so the visible
                // grid always matches the ids that will be sent. For example, 3.0 shows weaknesses
                // and 3.5 shows strengths.
                if (rating <= 3) {
                    rcyclerStrength.setVisibility(View.GONE);
                    rcyclerWeakness.setVisibility(View.VISIBLE);
                    txtPointTitle.setText("نقاط ضعف متخصص :");
                } else {
                    rcyclerStrength.setVisibility(View.VISIBLE);
                    rcyclerWeakness.setVisibility(View.GONE);
                    txtPointTitle.setText("نقاط قوت متخصص :");
                }
            }
        });
        SendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the request starts so repeated taps cannot post
                // the rating twice while it is in flight.
                SendBtn.setPressed(true);
                SendBtn.setEnabled(false);
                setFreelanComment();
            }
        });
    }

    /**
     * Each adapter starts empty and is filled later through AddItems. Both grids lay their tags
     * out in two vertical columns.
     */
    private void initRecycler() {
        strengthAdapter = new FreelancerStrengthAndWeaknessAdapter(new ArrayList<FreelancerStrengthAndWeaknessModel>(), getApplicationContext(), 1);
        GridLayoutManager mylayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        rcyclerStrength.setLayoutManager(mylayoutManager);
        rcyclerStrength.setAdapter(strengthAdapter);

        weaknessAdapter = new FreelancerStrengthAndWeaknessAdapter(new ArrayList<FreelancerStrengthAndWeaknessModel>(), getApplicationContext(), 1);
        GridLayoutManager mylayoutManager2 = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        rcyclerWeakness.setLayoutManager(mylayoutManager2);
        rcyclerWeakness.setAdapter(weaknessAdapter);

        strengthAdapter.getIFreelancerStrengthAndWeaknes(new FreelancerStrengthAndWeaknessAdapter.IFreelancerStrengthAndWeaknes() {
            @Override
            public void getComment(int position, int id, int star, String title, boolean state) {
                // A checked tag adds its id, and an unchecked one removes it. The Integer cast
                // makes remove match by value, not by index: with [7, 12] and id 12, remove(12) as
                // an int would look for index 12, but the cast removes the element 12.
                if (state) {
                    strengthList.add(id);
                }else if (strengthList.size()!=0){
                    strengthList.remove((Integer) id);
                }
            }
        });

        weaknessAdapter.getIFreelancerStrengthAndWeaknes(new FreelancerStrengthAndWeaknessAdapter.IFreelancerStrengthAndWeaknes() {
            @Override
            public void getComment(int position, int id, int star, String title, boolean state) {
                if (state) {
                    weaknesList.add(id);
                }else if (weaknesList.size()!=0){
                    weaknesList.remove((Integer) id);
                }
            }
        });
    }

    private void getRateComments() {

        ConnectionDelegate getRateCommentsDel = new ConnectionDelegate() {
            @Override
            public void onResponse(String response, String statusCode) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int id = jsonObject.getInt("id");
                        int star = jsonObject.getInt("star");
                        String title = jsonObject.getString("reasonTitle");

                        getItems(id, star, title);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the grids show whatever was collected. The
                // result is also saved so that the next visit loads it from preferences.
                weaknessAdapter.AddItems(freelancerWeaknessList);
                strengthAdapter.AddItems(freelancerStrengthList);
                SaveTagCommentListInPreference(freelancerWeaknessList, freelancerStrengthList);
                weaknessAdapter.notifyDataSetChanged();
                strengthAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String response, String statusCode) {
                Utils.showLongToast(CommentActivity.this, MessageBox.Failure());
            }

            @Override
            public void onTimeOut(String response, String statusCode) {
                Utils.showLongToast(CommentActivity.this, MessageBox.TimeOut());
            }

            // With no network nothing is shown, and the grids simply stay empty.
            @Override
            public void onNetworkNotAvailable() {

            }
        };


        // Fetches the list of possible feedback reasons with a GET request and no body.
        Connection con = new Connection(CommentActivity.this, getRateCommentsDel, Utils.getUrl("v1/General/GetFeedbackReasons"), HTTPMethod.GET, false);
        con.execute();

    }

    /**
     * Builds the JSON body from the request number, the rating, the comment text and the checked
     * tag ids, then posts it. The reply tells whether to go back or to return to MainActivity.
     */
    public void setFreelanComment() {//////////////// ارسال کامنت استادکار به سمت سرور

        String yourComment;

        // A blank or whitespace-only comment is replaced by a fixed fallback text. Otherwise the
        // text is sent as typed, without trimming.
        if (CommentBox.getText().toString().trim().isEmpty()) {
            yourComment = "فاقد اظهارنظر";
        } else {
            yourComment = CommentBox.getText().toString();
        }

        JSONObject comment = new JSONObject();
        try {
            comment.put("Rqno", requestNumber);
            comment.put("score", rt.getRating());
            comment.put("comments", yourComment);
            // Only one id list is sent, chosen by the same threshold of 3. Ids checked in the
            // hidden grid before the rating changed are left out.
            if (rt.getRating() <= 3) {
                comment.put("feedbacks", new JSONArray(weaknesList));
            } else {
                comment.put("feedbacks", new JSONArray(strengthList));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        ConnectionDelegate setComment = new ConnectionDelegate() {
            @Override
            public void onResponse(String response, String statusCode) {
                // An empty reply is treated as an unexpected error, and the screen goes back.
                if (response.isEmpty()) {
                    Utils.showLongToast(CommentActivity.this, "مشکل ناگهانی پیش آمد لطفا با پشتیبانی در ارتباط باشید");
                    onBackPressed();
                    return;
                }
                try {
                    // Two negative codes are checked before the switch: "-5" means the rating
                    // cannot be recorded, and "-11" opens the blocked-user dialog. Both then go
                    // back.
                    if (response.equals("-5")) {
                        Utils.showLongToast(CommentActivity.this, "امکان ثبت نظر وجود ندارد");
                        onBackPressed();
                        return;

                    } else if (response.equals("-11")) {//حساب مسدود شده
                        GeneralHelper.userBlokDialog(CommentActivity.this);
                        onBackPressed();
                        return;
                    }

                    // "200" means the rating was stored and "202" means the rating was already
                    // stored; both lead to MainActivity. Any other reply goes back so the user can
                    // try again later.
                    switch (response) {
                        case "200":
                            Utils.showLongToast(CommentActivity.this, "ارسال نظر با موققیت انجام شد");
                            setFinishActivity();
                            break;

                        case "202": // user have allredy post a comment
                            Utils.showLongToast(CommentActivity.this, "قبلا ارسال نظر انجام شده است");
                            setFinishActivity();
                            break;

                        default:
                            Utils.showLongToast(CommentActivity.this, "لطفا بعدا امتحان کنید ");
                            onBackPressed();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showLongToast(CommentActivity.this, "مشکل ناگهانی پیش آمد لطفا با پشتیبانی در ارتباط باشید");
                    onBackPressed();
                }

            }

            @Override
            public void onFailure(String response, String statusCode) {
                Utils.showLongToast(CommentActivity.this, "لطفا بعدا امتحان کنید ");
                onBackPressed();
            }

            @Override
            public void onTimeOut(String response, String statusCode) {
                Utils.showLongToast(CommentActivity.this, "لطفا بعدا امتحان کنید ");
                onBackPressed();
            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(CommentActivity.this, "اینترنت در دسترس نیست لطفا بعدا امتحان کنید ");
                onBackPressed();
            }
        };


        Connection con = new Connection(CommentActivity.this, setComment, Utils.getUrl("v1/Users/RateToExpert"), HTTPMethod.POST, comment, true);
        con.execute();
    }

    /**
     * Opens MainActivity with the afterDoneRequest flag set to true and closes this screen.
     */
    private void setFinishActivity() {
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        intent.putExtra("afterDoneRequest",true);
        startActivity(intent);
        finish();
    }

    /**
     * The id, star value and title are all stored in the model. A star of 3 or less adds the model
     * to the weakness list, and a higher value adds it to the strength list; for example, star 2
     * is a weakness and star 4 is a strength.
     */
    private void getItems(int id, int rate, String title) {
        if (rate <= 3) {
            FreelancerStrengthAndWeaknessModel freelancerStrengthAndWeaknessModel = new FreelancerStrengthAndWeaknessModel();
            freelancerStrengthAndWeaknessModel.setId(id);
            freelancerStrengthAndWeaknessModel.setRate(rate);
            freelancerStrengthAndWeaknessModel.setTitle(title);
            freelancerWeaknessList.add(freelancerStrengthAndWeaknessModel);
        }else {
        FreelancerStrengthAndWeaknessModel freelancerStrengthAndWeaknessModel = new FreelancerStrengthAndWeaknessModel();
        freelancerStrengthAndWeaknessModel.setId(id);
        freelancerStrengthAndWeaknessModel.setRate(rate);
        freelancerStrengthAndWeaknessModel.setTitle(title);
        freelancerStrengthList.add(freelancerStrengthAndWeaknessModel);
        }
    }

    private void setFreelancerImage(String url,ImageView imageView){
        // Skips loading when the URL is the literal text "null". Otherwise it appends ".jpg" and
        // shows ic_loader while loading and ic_no_photo on failure.
        if (!url.equals("null")){
            ImageLoaderHelper.loadImage(imageView,
                    url + ".jpg",
                    R.drawable.ic_loader,
                    R.drawable.ic_no_photo);
        }
    }

    /**
     * Stores each list as a count under the list's own key plus an indexed title and id for every
     * item. For example, two weakness tags write freelancerWeaknessList = 2, then
     * freelancerWeaknessListTitle0, freelancerWeaknessListId0, freelancerWeaknessListTitle1 and
     * freelancerWeaknessListId1. Star values are not stored.
     */
    private void SaveTagCommentListInPreference(List<FreelancerStrengthAndWeaknessModel> freelancerWeaknessList,List<FreelancerStrengthAndWeaknessModel> freelancerStrengthList) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        ////------------------------------Weakness_List--------------------------------------////
        editor.putInt("freelancerWeaknessList", freelancerWeaknessList.size()).apply();                     //ذخیره اندازه لیست
        for (int i = 0; i < freelancerWeaknessList.size(); i++) {
            editor.putString("freelancerWeaknessListTitle" + i, freelancerWeaknessList.get(i).getTitle()).apply();
            editor.putInt("freelancerWeaknessListId" + i, freelancerWeaknessList.get(i).getId()).apply();
        }

        ////------------------------------Strength_List--------------------------------------////
        editor.putInt("freelancerStrengthList", freelancerStrengthList.size()).apply();                     //ذخیره اندازه لیست
        for (int i = 0; i < freelancerStrengthList.size(); i++) {
            editor.putString("freelancerStrengthListTitle" + i, freelancerStrengthList.get(i).getTitle()).apply();
            editor.putInt("freelancerStrengthListId" + i, freelancerStrengthList.get(i).getId()).apply();
        }

    }

    /**
     * Reads back the layout written by SaveTagCommentListInPreference. A missing count defaults to
     * 0, so on the first visit both lists stay empty and onCreate triggers the network fetch.
     * Rebuilt models carry only an id and a title.
     */
    public void loadTagCommentListFromPreference() {
        SharedPreferences preferences;

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The lists are cleared first so they hold only the stored entries, with no duplicates of
        // earlier content.
        freelancerWeaknessList.clear();
        freelancerStrengthList.clear();

        int sizeOfStrengthCommentList = preferences.getInt("freelancerStrengthList", 0);
        //-----------------------------------------Load freelancer's strengths
        for (int i = 0; i < sizeOfStrengthCommentList; i++) {
            FreelancerStrengthAndWeaknessModel freelancerStrengthAndWeaknessModel = new FreelancerStrengthAndWeaknessModel();
            // A missing id falls back to 0 and a missing title falls back to an empty string.
            freelancerStrengthAndWeaknessModel.setId(preferences.getInt("freelancerStrengthListId" + i, 0));
            freelancerStrengthAndWeaknessModel.setTitle(preferences.getString("freelancerStrengthListTitle" + i, ""));
            freelancerStrengthList.add(freelancerStrengthAndWeaknessModel);
        }

        int sizeOfWeaknessCommentList = preferences.getInt("freelancerWeaknessList", 0);
        //-----------------------------------------Load freelancer's weaknesses
        for (int i = 0; i < sizeOfWeaknessCommentList; i++) {
            FreelancerStrengthAndWeaknessModel freelancerStrengthAndWeaknessModel = new FreelancerStrengthAndWeaknessModel();
            freelancerStrengthAndWeaknessModel.setId(preferences.getInt("freelancerWeaknessListId" + i, 0));
            freelancerStrengthAndWeaknessModel.setTitle(preferences.getString("freelancerWeaknessListTitle" + i, ""));
            freelancerWeaknessList.add(freelancerStrengthAndWeaknessModel);
        }

        // The adapters must already exist here, which is why onCreate calls initRecycler before
        // this method.
        weaknessAdapter.AddItems(freelancerWeaknessList);
        strengthAdapter.AddItems(freelancerStrengthList);
        weaknessAdapter.notifyDataSetChanged();
        strengthAdapter.notifyDataSetChanged();

    }

}   //----------------------------------------------END CLASS
