/*
 * Shows one freelancer's profile page and gates its contact and order actions behind login.
 * onCreate reads the ids from the launching Intent, hides the root layout, binds views and
 * listeners, then requests the profile. The success callback parses the JSON into fields, toggles
 * badge views, fills the header and builds the two tab pages from a Bundle. Contact details are
 * fetched only when a logged-in user asks for them, and are kept in connectIds and connectValues
 * for the details sheet. When the user is not logged in, the inquiry and contact buttons start
 * LoginActivity for a result with separate request codes, and onActivityResult resumes the action
 * that was interrupted.
 */
package user.khedmat.online.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Adapters.FreelancerInfoTabViewViewPagerAdapter;
import user.khedmat.online.Dialogs.CallDetailsBottomSheet;
import user.khedmat.online.Dialogs.PublicDialog;
import user.khedmat.online.Dialogs.ShowImagesDialog;
import user.khedmat.online.Dialogs.SkillsBottomSheet;
import user.khedmat.online.Fragments.AboutFreelancerFragment;
import user.khedmat.online.Fragments.CommentsFragment;
import user.khedmat.online.Helper.CheckInternetStatus;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.ImageLoaderHelper;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class FreelancerInfoActivity extends AppCompatActivity {
    private TextView freelancerName;
    private TextView txtScore, txtClearance, txtCertificate, txtTitle;
    private TextView txt15, txtRate, txtSkill;
    private LinearLayout layInquiry, layProgress, layMoreDetails, layCertificate, layClearance;
    private ImageView imgFrelancer;
    private ImageView imgHaveCard;
    private Button contactBtn;
    private ProgressBar progres;
    private RatingBar textDescription;
    private ImageView layBack;
    private ViewPager vpr_comments;
    private TabLayout tab_comments;
    AppBarLayout appbar;

    /**
     * Starts from the Intent "id" extra, or 0 when that extra is absent, and is overwritten with
     * the server's "id" once the profile loads.
     */
    private int freelanserId;
    private double freelanserRate;
    /**
     * freelanserImageName stays null until the profile response arrives; after that, the literal
     * string "null" from the server means there is no photo.
     */
    private String freelanserSkill, freelanserName, uniqueId, freelanserImageName = null;
    private int numRate;
    private String phonenumber;
    private String docUrl;
    private String urlAdress;
    private String from;
    private String myResponse, getSubtask;
    private String freelancerDesc = "";
    private ArrayList<String> freelancerSubtasks = new ArrayList<>();
    private ArrayList<String> freelancerSubcodes = new ArrayList<>();
    private ArrayList<String> freelancerTags = new ArrayList<>();
    private CoordinatorLayout layCallDetails, layRoot;
    /**
     * Each index of a contact type the server flagged true goes in connectIds, with its value at
     * the same position in connectValues. Only getContacts fills them, and an empty connectIds is
     * read as "not fetched yet".
     */
    private List<Integer> connectIds = new ArrayList<>();
    private List<String> connectValues = new ArrayList<>();
    /**
     * Set from the profile response. haveContacts also decides whether the call-details sheet may
     * open.
     */
    private boolean haveIdentity = false, haveCertificate = false, haveClearance = false, haveContacts = false;
    private LinearLayout infoContainer;
    private FreelancerInfoTabViewViewPagerAdapter tabViewAdapter;
    /**
     * Read from default shared preferences in onCreate and onResume, and set from LoginActivity's
     * result.
     */
    private boolean isLogin;
    /**
     * From the "isMain" extra. True opens the skill picker sheet, and false goes straight to
     * SendOrderActivity with the stored SubCode.
     */
    boolean isMain=false;
    /**
     * Holds the most recently created activity of this class and is overwritten on each onCreate.
     */
    private static FreelancerInfoActivity instance;
    /**
     * Request codes that tell which login-gated action started LoginActivity: 1 for placing an
     * order, 2 for showing contacts.
     */
    int loginOrderResultCode = 1;
    int LoginActivityResultCode = 2;

    /**
     * Returns null until some instance has run onCreate.
     */
    public static FreelancerInfoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login resumes the action; a cancelled login leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == loginOrderResultCode) {
                // Repeats the logged-in branch of the layInquiry listener, so the order flow
                // continues once login succeeds.
                if (isMain)
                    new SkillsBottomSheet(FreelancerInfoActivity.this, freelancerSubcodes, freelancerSubtasks, uniqueId).show();
                else {
                    // SubCode is read again here rather than taken from the value cached in
                    // onCreate. The string "null" is the fallback when the key is missing.
                    getSubtask = PreferenceManager.getDefaultSharedPreferences(FreelancerInfoActivity.this).getString("SubCode", "null");
                    Intent intent = new Intent(FreelancerInfoActivity.this, SendOrderActivity.class);
                    intent.putExtra("subCode", getSubtask);
                    intent.putExtra("freelnCode", uniqueId);
                    startActivity(intent);
                }

            }
            if (requestCode == LoginActivityResultCode) {
                // Expects LoginActivity to return a non-null Intent carrying "isLogin" together
                // with RESULT_OK.
                isLogin = data.getBooleanExtra("isLogin", false);
                if (isLogin) {
                    // Swaps the button for the spinner. Every callback of getContacts reverses
                    // this through showContactButton.
                    contactBtn.setText("");
                    contactBtn.setVisibility(View.GONE);
                    progres.setVisibility(View.VISIBLE);
                    getContacts(FreelancerInfoActivity.this, uniqueId);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app language before setContentView, so the inflated layout picks it up.
        UserApp.changeLanguage(FreelancerInfoActivity.this, UserApp.applanguage);
        setContentView(R.layout.activity_freelancer_info);
        instance = this;
        isLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLogin", false);
        getSubtask = PreferenceManager.getDefaultSharedPreferences(FreelancerInfoActivity.this).getString("SubCode", "null");


        Intent intent = getIntent();
        freelanserId = intent.getIntExtra("id", 0);
        uniqueId = intent.getStringExtra("uniqueId");
        from = intent.getStringExtra("from");
        isMain = intent.getBooleanExtra("isMain", false);

        urlAdress = "https://link.provider.example/ko/" + uniqueId;

        layRoot = findViewById(R.id.layRoot);
        infoContainer = findViewById(R.id.infoContainer);

        // The page stays hidden until a profile response is parsed, and onResponse makes it
        // visible.
        layRoot.setVisibility(View.GONE);

        // Views must be bound before the request starts, because the response callback writes into
        // them.
        initialize();
        getFreelancerInfo(FreelancerInfoActivity.this, uniqueId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLogin", false);
    }

    private void initialize() {
        appbar = findViewById(R.id.appbar);
        textDescription = findViewById(R.id.textDescription);
        imgFrelancer = findViewById(R.id.imgFrelancer);
        imgHaveCard = findViewById(R.id.imgHaveCard);
        txtTitle = findViewById(R.id.title);
        freelancerName = findViewById(R.id.textName);
        txtSkill = findViewById(R.id.txtSkill);
        txtRate = findViewById(R.id.txtRate);
        txt15 = findViewById(R.id.txt15);
        layBack = findViewById(R.id.backBtn);
        layProgress = findViewById(R.id.layProgress);
        layMoreDetails = findViewById(R.id.layMoreDetails);
        layCertificate = findViewById(R.id.layCertificate);
        layClearance = findViewById(R.id.layClearance);
        txtCertificate = findViewById(R.id.txtCertificate);
        txtClearance = findViewById(R.id.txtClearance);
        txtScore = findViewById(R.id.txtScore);
        layInquiry = findViewById(R.id.layInquiry);
        layCallDetails = findViewById(R.id.layCallDetails);
        vpr_comments = findViewById(R.id.vpr_comments);
        tab_comments = findViewById(R.id.tab_comments);
        progres = findViewById(R.id.progres);
        contactBtn = findViewById(R.id.contactBtn);

        GeneralHelper.setMedTypeFace(freelancerName, txt15, contactBtn, txtTitle);
        GeneralHelper.setBYekanTypeFace(txtRate, txtScore);
        GeneralHelper.setNurmalTypeFace(txtSkill, txtCertificate, txtClearance);

        initListener();
    }

    private void initListener() {
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("tag_scroll", "recycler_view current offset: " + verticalOffset);
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. For example, -200 slides the title in and shows it, while -50 hides
                // it. At exactly -125 neither branch runs, so the title keeps its current state.
                if (verticalOffset < -125) {
                    Utils.setAnimation(R.anim.slide_in_bottom_to_top, txtTitle, getApplicationContext());
                    txtTitle.setVisibility(View.VISIBLE);
                }
                if (verticalOffset > -125) {
                    Utils.setAnimation(R.anim.slide_in_top_to_bottom, txtTitle, getApplicationContext());
                    txtTitle.setVisibility(View.INVISIBLE);
                }
            }
        });

        imgFrelancer.setOnClickListener(view -> {
            // An empty name or the server's "null" string means there is no photo, so a toast is
            // shown. Otherwise the dialog gets the raw image name.
            String imgUrl = freelanserImageName;
            if (imgUrl.equals("null") || imgUrl.isEmpty())
                Toast.makeText(FreelancerInfoActivity.this, "متخصص تصویری از خود ثبت نکرده است", Toast.LENGTH_SHORT).show();
            else {
                new ShowImagesDialog(FreelancerInfoActivity.this, freelanserImageName, true).show();
            }
        });

        layBack.setOnClickListener(view -> onBackPressed());

        contactBtn.setOnClickListener(view -> {
            // Logged out: go to login with code 2. Logged in with nothing cached: fetch the
            // contacts. Cached: open the sheet, but only when the profile said contacts exist.
            if (isLogin) {
                // A fetch that yields no true flags leaves the list empty, so the next tap fetches
                // again.
                if (connectIds.size() == 0) {
                    contactBtn.setText("");
                    contactBtn.setVisibility(View.GONE);
                    progres.setVisibility(View.VISIBLE);
                    getContacts(FreelancerInfoActivity.this, uniqueId);
                } else {
                    if (haveContacts) {
                        new CallDetailsBottomSheet(FreelancerInfoActivity.this, connectIds, connectValues).show();
                    }
                }
            } else {
                Intent intent = new Intent(FreelancerInfoActivity.this, LoginActivity.class);
                startActivityForResult(intent, LoginActivityResultCode);
            }
        });

        layInquiry.setOnClickListener(view -> {
            // Logged out: go to login with code 1, and onActivityResult then repeats the branch
            // below.
            if (isLogin) {
                if (isMain)
                    new SkillsBottomSheet(FreelancerInfoActivity.this, freelancerSubcodes, freelancerSubtasks, uniqueId).show();
                else {
                    Intent intent = new Intent(FreelancerInfoActivity.this, SendOrderActivity.class);
                    intent.putExtra("subCode", getSubtask);
                    intent.putExtra("freelnCode", uniqueId);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(FreelancerInfoActivity.this, LoginActivity.class);
                startActivityForResult(intent, loginOrderResultCode);
            }
        });
    }

    private void getFreelancerInfo(Activity activity, String uniqueId) {

        Connection connection = new Connection(activity, new ConnectionDelegate() {
            @Override
            public void onResponse(String response, String statusCode) {
                // The server reports errors as numeric bodies. -2 and -7 open the not-found dialog
                // and -11 the blocked-user dialog. -17 is ignored, which leaves the page hidden
                // with its progress layout still shown.
                if (response.equals("-2") || response.equals("-7")) {
                    GeneralHelper.notFoundDialog(FreelancerInfoActivity.this);

                } else if (response.equals("-11")) {
                    GeneralHelper.userBlokDialog(FreelancerInfoActivity.this);
                } else if (response.equals("-17")) {
                } else {

                    try {
                        // The root is shown before parsing, so a JSONException later leaves a
                        // partly filled page with the progress layout still visible.
                        layRoot.setVisibility(View.VISIBLE);
                        JSONObject object = new JSONObject(response);
                        freelanserId = object.getInt("id");
                        freelanserName = object.getString("nameFreeln");

                        freelanserImageName = object.getString("imageUrl");
                        docUrl = object.getString("docUrl");
                        haveIdentity = object.getBoolean("identity");
                        haveCertificate = object.getBoolean("certificate");
                        haveClearance = object.getBoolean("clearance");
                        haveContacts = object.getBoolean("contacts");
                        freelanserSkill = object.getString("expertise");
                        freelanserRate = object.getDouble("rate");
                        numRate = object.getInt("numRate");
                        phonenumber = object.getString("phoneNumber");
                        freelancerDesc = object.getString("about");

                        // These flags only ever switch views to VISIBLE. A false flag leaves the
                        // view in whatever state it already had.
                        if (haveContacts)
                            layCallDetails.setVisibility(View.VISIBLE);
                        if (haveIdentity)
                            imgHaveCard.setVisibility(View.VISIBLE);
                        // layMoreDetails appears if either a certificate or a clearance exists.
                        if (haveCertificate) {
                            layMoreDetails.setVisibility(View.VISIBLE);
                            layCertificate.setVisibility(View.VISIBLE);
                        }
                        if (haveClearance) {
                            layMoreDetails.setVisibility(View.VISIBLE);
                            layClearance.setVisibility(View.VISIBLE);
                        }

                        // Because this uses contains, any description with "null" anywhere in it
                        // is also replaced by the fixed placeholder message.
                        if (freelancerDesc.isEmpty() || freelancerDesc.contains("null")) {
                            freelancerDesc = "متخصص در مورد خود مطلبی درج نکرده است";
                        }

                        // getJSONArray throws if a key is missing. The catch then skips all of the
                        // view setup that follows.
                        JSONArray jsonArray = object.getJSONArray("subtasks");
                        if (jsonArray.length() != 0)
                            for (int i = 0; i < jsonArray.length(); i++) {
                                freelancerSubtasks.add(jsonArray.getString(i));
                            }

                        jsonArray = object.getJSONArray("subcodes");
                        if (jsonArray.length() != 0)
                            for (int i = 0; i < jsonArray.length(); i++) {
                                freelancerSubcodes.add(jsonArray.getString(i));
                            }

                        jsonArray = object.getJSONArray("tags");
                        if (jsonArray.length() != 0)
                            for (int i = 0; i < jsonArray.length(); i++) {
                                freelancerTags.add(jsonArray.getString(i));
                            }

                        // The rate is shown as Java prints the double, for example 4.5 becomes
                        // "4.5", and a numRate of 12 becomes "(12)".
                        txtRate.setText(freelanserRate + "");
                        txtScore.setText("(" + numRate + ")");

                        setFreelancerImage();

                        freelancerName.setText(freelanserName);
                        txtTitle.setText(freelanserName);
                        textDescription.setRating((float) freelanserRate);
                        txtSkill.setText(freelanserSkill);

                        // This Bundle goes only to the about fragment. initializeTabView gives the
                        // comments fragment its own Bundle.
                        Bundle bundle = new Bundle();
                        bundle.putInt("freelancerId", freelanserId);
                        bundle.putString("uniqueId", uniqueId);
                        bundle.putString("about", freelancerDesc);
                        bundle.putStringArrayList("subtasks", freelancerSubtasks);
                        bundle.putStringArrayList("subcodes", freelancerSubcodes);
                        bundle.putStringArrayList("freelancerTags", freelancerTags);
                        bundle.putString("freelancerName", freelanserName);

                        initializeTabView(bundle);

                        // "show" hides the info container, and any other value shows it.
                        if (from.equals("show"))
                            infoContainer.setVisibility(View.GONE);
                        else
                            infoContainer.setVisibility(View.VISIBLE);

                        // The progress layout is removed only when parsing finishes without an
                        // exception.
                        layProgress.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message, String statusCode) {
                // A failure shows a toast and the error dialog, while a timeout shows only the
                // dialog.
                Utils.showLongToast(FreelancerInfoActivity.this, MessageBox.Failure());
                showConnectionFailedDialog();
            }

            @Override
            public void onTimeOut(String message, String statusCode) {
                showConnectionFailedDialog();
            }

            @Override
            public void onNetworkNotAvailable() {
                CheckInternetStatus.internetIsAvailable(getApplicationContext(), FreelancerInfoActivity.this);
            }
        }, Utils.getUrl("v1/Users/GetExpertPage/" + uniqueId), HTTPMethod.GET, false);
        connection.execute();
    }

    private void setFreelancerImage() {
        // Skips loading when the server sent "null". Otherwise it appends ".jpg", for example
        // "abc" becomes "abc.jpg", with a loader placeholder and a no-photo fallback.
        if (!freelanserImageName.equals("null")) {
            String imgUrl = freelanserImageName + ".jpg";
            ImageLoaderHelper.loadImage(imgFrelancer, imgUrl, R.drawable.ic_loader, R.drawable.ic_no_photo);
        }
    }

    private void initializeTabView(Bundle bundle) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible page to the resumed state.
        // The others stay started.
        tabViewAdapter = new FreelancerInfoTabViewViewPagerAdapter(
                getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        AboutFreelancerFragment infoFragment = new AboutFreelancerFragment();
        infoFragment.setArguments(bundle);
        tabViewAdapter.setFragment(infoFragment, "درباره متخصص");

        CommentsFragment commentsFragment = new CommentsFragment();
        // A fresh Bundle is used because the first one is already the about fragment's arguments.
        // The comments page needs only uniqueId.
        bundle = new Bundle();
        bundle.putString("uniqueId", uniqueId);
        commentsFragment.setArguments(bundle);
        tabViewAdapter.setFragment(commentsFragment, "نظرات");


        // The adapter must be set before setupWithViewPager, so the tabs are built from the
        // adapter's titles.
        vpr_comments.setAdapter(tabViewAdapter);
        tab_comments.setupWithViewPager(vpr_comments);

    }


    public String getFreelanInfo() {
        return myResponse;
    }


    private void showConnectionFailedDialog() {
        PublicDialog dialog = new PublicDialog(FreelancerInfoActivity.this, "",
                "مشکل غیر منتظره در ارتباط با سرور پیش آمده", false, "تلاش مجدد", "");
        dialog.show();
        // The listener is registered through a static PublicDialog method after show. Its positive
        // button leaves the page through onBackPressed.
        PublicDialog.getOnclickListener(new PublicDialog.IOnClickListener() {
            @Override
            public void positiveOnClickListener() {
                onBackPressed();
            }

            @Override
            public void negativeOnClickListener() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass has started finishing the activity. It resets the shared
        // UserApp.userSearchLogId to 1 on every back navigation, including the one from the
        // failure dialog.
        UserApp.userSearchLogId = 1;
    }

    /** The contact button back in place of the spinner. */
    void showContactButton() {
        progres.setVisibility(View.GONE);
        contactBtn.setVisibility(View.VISIBLE);
        contactBtn.setText("اطلاعات تماس");
    }

    /**
     * This fetches the freelancer's contact details. It then restores the contact button hidden by
     * the caller (on a failed request too, so the user can try again) and opens the details sheet.
     */
    void getContacts(Activity activity, String uniqueId) {

        Connection connection = new Connection(activity, new ConnectionDelegate() {
            @Override
            public void onResponse(String response, String statusCode) {
                try {
                    JSONObject object = new JSONObject(response);
                    // "contacts" holds booleans and "values" holds strings at matching indexes.
                    // For example, [true,false,true] with ["a","b","c"] gives connectIds [0,2] and
                    // connectValues ["a","c"].
                    JSONArray jsonArray = (JSONArray) object.get("contacts");
                    JSONArray values = (JSONArray) object.get("values");
                    // each flag tells whether the contact type at that index is shared
                    for (int i = 0; i < jsonArray.length(); i++) {
                        boolean isContact = (Boolean) jsonArray.get(i);
                        if (isContact) {
                            connectIds.add(i);
                            connectValues.add(values.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the button comes back even when the body fails to
                // parse.
                showContactButton();
                // The sheet opens only when the profile flagged contacts, even if the fetch added
                // entries.
                if (haveContacts)
                    new CallDetailsBottomSheet(FreelancerInfoActivity.this, connectIds, connectValues).show();
            }

            @Override
            public void onFailure(String message, String statusCode) {
                // Each non-response path shows its own toast and then restores the button, so the
                // user can tap again.
                Utils.showLongToast(FreelancerInfoActivity.this, MessageBox.Failure());
                showContactButton();
            }

            @Override
            public void onTimeOut(String message, String statusCode) {
                Utils.showLongToast(FreelancerInfoActivity.this, MessageBox.TimeOut());
                showContactButton();
            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(FreelancerInfoActivity.this, MessageBox.NotNetwork());
                showContactButton();
            }
        }, Utils.getUrl("v1/users/GetContactsDetail/" + uniqueId), HTTPMethod.GET, true);
        connection.execute();
    }

}
