/*
 * Shows a freelancer's profile details taken from the fragment arguments: the about text, two chip
 * groups (tags and subtasks), an action list, and two horizontal lists for work samples and
 * documents. onCreateView inflates the layout and runs initalize first, because the argument
 * handling needs the views it finds. initalize in turn calls initRecyclers before initListener.
 * onCreateView then requests the work sample images, and the response fills the portfolio adapter.
 * The login flag is shared state: it is read again in onResume and checked when the feedback row
 * is tapped.
 */
package user.khedmat.online.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Activitys.FeedbackActivity;
import user.khedmat.online.Activitys.LoginActivity;
import user.khedmat.online.Adapters.ExpertiseAdapter;
import user.khedmat.online.Dialogs.PublicDialog;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.GetValues;
import user.khedmat.online.Models.FreelancerDocumentModel;
import user.khedmat.online.Models.WorkSampleModel;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.RecyclerView.FreelancerDocumentsRecyclerAdapter;
import user.khedmat.online.RecyclerView.WorkSampleRecyclerAdapter;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class AboutFreelancerFragment extends Fragment  {

    /**
     * Read from the default shared preferences in onCreateView and again in onResume, so the
     * feedback click sees a login made in LoginActivity after returning.
     */
    boolean isLogin;
    ListView mListView;
    String freelancerAbout, freelancerUniqId, freelancerName;
    ArrayList<String> freelancerSubtasks = new ArrayList<>();
    ArrayList<String> freelancerSubcodes = new ArrayList<>();
    ArrayList<String> freelancerTags = new ArrayList<>();
    LinearLayout moreShowLL;
    List<WorkSampleModel> freelancerWorkSampleList = new ArrayList<>();
    List<FreelancerDocumentModel> freelancerDocumentList = new ArrayList<>();

    ExpertiseAdapter adapter;
    private TextView partTit1, partTit2, partTit3, txtAbout, txtMoreSkillShow;
    private ImageView imgMoreSkillShow;
    int freelancerId;
    private RelativeLayout layTags;
    LinearLayout layTagsContiner;
    private LinearLayout laySkills, layTagContiner, layTag;
    private WorkSampleRecyclerAdapter portfolioAdapter;
    private FreelancerDocumentsRecyclerAdapter documentAdapter;
    RecyclerView recyclerPortfolio, recyclerDocuments;

    ChipGroup chipGroupone, chipGrouptwo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_freelancer_about, container, false);
        // Missing key defaults to false, which routes the feedback row to the login dialog.
        isLogin = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isLogin", false);
        //widget
        initalize(rootView);

        //get parameters with bundle
        if (getArguments() != null) {
            freelancerId = getArguments().getInt("freelancerId");
            freelancerUniqId = getArguments().getString("uniqueId", "...");
            freelancerAbout = getArguments().getString("about", "...");
            freelancerSubtasks = getArguments().getStringArrayList("subtasks");
            freelancerSubcodes = getArguments().getStringArrayList("subcodes");
            freelancerTags = getArguments().getStringArrayList("freelancerTags");
            freelancerName = getArguments().getString("freelancerName", "...");
            // Any about text containing the substring "null" anywhere, not only exactly "null", is
            // replaced by a fixed message.
            if (freelancerAbout.contains("null")) {
                txtAbout.setText("متخصص در مورد خود مطلبی درج نکرده است");
            } else {
                txtAbout.setText(freelancerAbout);
            }
            // One subtask pins the skills box to 400 px; more than three reveal the "more" row;
            // two or three change neither.
            if (freelancerSubtasks.size() == 1) {
                laySkills.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
            } else if (freelancerSubtasks.size() > 3) {
                moreShowLL.setVisibility(View.VISIBLE);
            }
            // Chips are rebuilt from the argument lists, so these calls must follow initalize,
            // which found the chip groups.
            setTagsWithTypeface(chipGroupone, freelancerTags, getActivity());
            setTagsWithTypeface(chipGrouptwo, freelancerSubtasks, getActivity());
            // The tags section is hidden when the list is empty and shown otherwise.
            if (freelancerTags.size() != 0) {
                layTags.setVisibility(View.VISIBLE);
            } else {
                layTags.setVisibility(View.GONE);
            }
        }
        // Runs even without arguments, in which case freelancerId keeps its default of 0.
        getFreelancerWorkSampleImages(getActivity(), freelancerId);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here makes the click handler use the current login state after another
        // activity has finished.
        isLogin = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isLogin", false);
    }

    private void initListener(View rootView) {
        // Row positions map to actions: 0 opens feedback and 1 shares the profile. Any other
        // position, such as the footer added in initRecyclers, matches no case and does nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        if (isLogin) {
                            Intent intent = new Intent(getContext(), FeedbackActivity.class);
                            intent.putExtra("FreelnId", freelancerId);
                            intent.putExtra("FreelnName", freelancerName);
                            startActivity(intent);
                        } else {
                            // Guests get a confirm dialog instead of the feedback screen; its
                            // positive button opens LoginActivity.
                            PublicDialog loginDlg = new PublicDialog(getActivity(), "", getResources().getString(R.string.LOGIN_ALERT), false, "ورود", "انصراف");
                            loginDlg.show();
                            // The callbacks are registered through a static method on PublicDialog
                            // after show. Only the positive action does anything; the negative one
                            // just lets the dialog close.
                            PublicDialog.getOnclickListener(new PublicDialog.IOnClickListener() {
                                @Override
                                public void positiveOnClickListener() {
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void negativeOnClickListener() {

                                }
                            });
                        }
                        break;
                    case 1:
                        // The shared text is a heading line, a blank line, and then a fixed
                        // address with the freelancer's unique id appended.
                        String url = "https://share.example/ko/" + freelancerUniqId;
                        String text = "صفحه من در خدمت آنلاین :" + "\n" + "\n";
                        text += url;
                        // ACTION_SEND with type text/plain lets the system offer apps that accept
                        // plain text.
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, text);
                        share.setType("text/plain");
                        startActivity(share);
                        break;
                }
            }
        });

        // These handlers are empty, but setting a click listener makes each view clickable, so
        // taps are consumed there.
        layTagsContiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        layTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        layTagContiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Toggle between expanded and collapsed skills list
        laySkills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag starts true, so the first tap expands the box to WRAP_CONTENT and flips
                // it. The next tap collapses the box to 525 px and flips it back.
                if (showAgainFillSkillLayouts) {
                    laySkills.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    txtMoreSkillShow.setText("بستن");
                    txtMoreSkillShow.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                    imgMoreSkillShow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_up));
                    showAgainFillSkillLayouts = false;
                } else {
                    laySkills.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 525));
                    txtMoreSkillShow.setText("نمایش بیشتر");
                    txtMoreSkillShow.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                    imgMoreSkillShow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_down));
                    showAgainFillSkillLayouts = true;
                }
            }
        });

    }

    private void initalize(View rootView) {
        // Reset here, then replaced by the "subtasks" argument when arguments are present.
        freelancerSubtasks = new ArrayList<>();

//Views
        recyclerPortfolio = rootView.findViewById(R.id.recyclerPortfolio);
        recyclerDocuments = rootView.findViewById(R.id.recyclerDocument);
        partTit1 = rootView.findViewById(R.id.partTit1);
        partTit2 = rootView.findViewById(R.id.partTit2);
        partTit3 = rootView.findViewById(R.id.partTit3);
        layTagsContiner = rootView.findViewById(R.id.layTagsContiner);
        txtMoreSkillShow = rootView.findViewById(R.id.txtMoreSkillShow);
        imgMoreSkillShow = rootView.findViewById(R.id.imgMoreSkillShow);
        moreShowLL = rootView.findViewById(R.id.moreShowLL);
        txtAbout = rootView.findViewById(R.id.txtAbout);
        layTags = rootView.findViewById(R.id.layTags);
//Layouts
        layTag = rootView.findViewById(R.id.layTag);
        laySkills = rootView.findViewById(R.id.laySkills);
        layTagContiner = rootView.findViewById(R.id.layTagContiner);

        mListView = rootView.findViewById(R.id.list_view);
//Fonts
        GeneralHelper.setMedTypeFace(partTit1, partTit2, partTit3);
        GeneralHelper.setNurmalTypeFace(txtAbout, txtMoreSkillShow);

        chipGroupone = rootView.findViewById(R.id.mFreelancerTagsChipGroup);
        chipGrouptwo = rootView.findViewById(R.id.TagContainerLayout);

        //setupRecycler
        initRecyclers();
        // Must come after every findViewById above, because the listeners are attached to
        // mListView and the layouts found there.
        initListener(rootView);
    }
    private void initRecyclers() {
        // Each RecyclerView needs its own LayoutManager instance, since a manager can be attached
        // to only one view.
        LinearLayoutManager workSampleManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager documentManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Both adapters start empty; the portfolio one is filled later by the server response.
        portfolioAdapter = new WorkSampleRecyclerAdapter(new ArrayList<>(), getContext());
        recyclerPortfolio.setLayoutManager(workSampleManager);
        recyclerPortfolio.setAdapter(portfolioAdapter);
        documentAdapter = new FreelancerDocumentsRecyclerAdapter(getActivity(), new ArrayList<>(), getContext());
        recyclerDocuments.setLayoutManager(documentManager);
        recyclerDocuments.setAdapter(documentAdapter);
        adapter = new ExpertiseAdapter(this, GetValues.itemInfo(), GetValues.iconsInfo(), user.khedmat.online.Helper.Enum.TASK_LIST.getValue());
        // A blank, selectable footer is placed after the adapter items, one position past the last
        // action row.
        mListView.addFooterView(new View(getActivity()), null, true);
        mListView.setAdapter(adapter);
    }


    private void getFreelancerWorkSampleImages(final Activity context, int freelancerId) {
        new Connection(context, new ConnectionDelegate() {
            @Override
            public void onResponse(String s, String statusCode) {
                // Specific response strings are handled as error codes before any parsing. "-2"
                // and "-7" show a not-found dialog, "-11" a blocked-user dialog, and "-17" a
                // toast. Any other body is parsed as a JSON array.
                if (s.equals("-2") || s.equals("-7")) {
                    Log.i(Constants.LOG_KEY, "AA");
                    GeneralHelper.notFoundDialog(getActivity());
                } else if (s.equals("-11")) {
                    //User is Block
                    GeneralHelper.userBlokDialog(getActivity());
                } else if (s.equals("-17")) {
                    //Freelancer Is Not Found
                    Utils.showLongToast(context, "مشخصات متخصص یافت نشد !");
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        // A view made again asks again, so the answer replaces the earlier one.
                        freelancerWorkSampleList.clear();
                        // An empty array leaves the recycler's visibility unchanged and the list
                        // empty.
                        if (jsonArray.length() != 0) {
                            recyclerPortfolio.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                WorkSampleModel workSampleModel = new WorkSampleModel();
                                // An object without "imageUrl" throws JSONException, which ends
                                // the loop. The samples added before it are kept.
                                workSampleModel.setImageurl(object.getString("imageUrl"));
                                freelancerWorkSampleList.add(workSampleModel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, handing the adapter whatever was collected,
                    // possibly nothing.
                    portfolioAdapter.AddItems(freelancerWorkSampleList);
                    portfolioAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String s, String statusCode) {
                // Failure, timeout and no-network each show a long toast with their own MessageBox
                // text; the list is left unchanged.
                Utils.showLongToast(context, MessageBox.Failure());
            }

            @Override
            public void onTimeOut(String s, String statusCode) {
                Utils.showLongToast(context, MessageBox.TimeOut());
            }

            @Override
            public void onNetworkNotAvailable() {
                Utils.showLongToast(context, MessageBox.NotNetwork());
            }
        }, Utils.getUrl("v1/Users/GetSampleWorkImages/" + freelancerId), HTTPMethod.GET, false).execute();
    }

    /**
     * True means the skills box is collapsed and the next tap on laySkills expands it.
     */
    private boolean showAgainFillSkillLayouts = true;



    /**
     * Replaces the group's chips with one non-clickable, non-checkable chip per string, in list
     * order. An empty list leaves the group empty.
     */
    private void setTagsWithTypeface(ChipGroup chipGroup, List<String> tags, Context context) {
        chipGroup.removeAllViews(); // Clear existing chips

        // Load custom font
        Typeface typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/IRANSans.ttf");
        for (String tag : tags) {
            Chip chip = new Chip(context);
            chip.setText(tag);
            chip.setClickable(false);
            chip.setCheckable(false);
            chip.setTypeface(typeface);
            chip.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            chip.setTextColor(ContextCompat.getColor(context, R.color.textColor));
            // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling
            // the size a second time.
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._12sdp));
            chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.backgroundColor)));
            chip.setChipStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.whiteColor)));
            chip.setChipStrokeWidth(1f);
            chip.setChipCornerRadius(context.getResources().getDimension(R.dimen._2sdp));
            // getDimensionPixelSize rounds to whole pixels, and the same value pads all four
            // sides.
            int paddingPx = context.getResources().getDimensionPixelSize(R.dimen._5sdp);
            chip.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

            chipGroup.addView(chip);
        }
    }
}
