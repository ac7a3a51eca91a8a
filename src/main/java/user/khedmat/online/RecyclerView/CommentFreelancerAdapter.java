/*
 * Shows a freelancer's reviews as a list in which position 0 is a rating summary header and every
 * later position is one comment row. The caller passes the summary through AddFirstItemsValue and
 * appends comments through AddItems. Neither calls a notify method, so the list redraws only when
 * the caller triggers it. getItemCount adds one for the header, getItemViewType maps position 0 to
 * type 0 and all others to type 1, and onCreateViewHolder and onBindViewHolder branch on that type
 * to the header or row layout. Row binding shifts the position down by one to index the comment
 * list.
 */
package user.khedmat.online.RecyclerView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.CommentFreelancerModel;
import user.khedmat.online.Models.CommentFreelancerRateModel;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

public class CommentFreelancerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Comments in display order; the comment at index i is drawn at adapter position i + 1 because
     * position 0 belongs to the header.
     */
    private List<CommentFreelancerModel> ordersList = new ArrayList<>();
    private Context context;
    /**
     * Summary behind the header, shown until AddFirstItemsValue replaces it; an all-comments count
     * of -1 hides the header entirely.
     */
    private CommentFreelancerRateModel rateList = new CommentFreelancerRateModel();


    int percentageRate5 = 0;
    int percentageRate4 = 0;
    int percentageRate3 = 0;
    int percentageRate2 = 0;
    int percentageRate1 = 0;

    public CommentFreelancerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given model by reference, replacing the previous summary; the header reads it at
     * its next bind.
     */
    public void AddFirstItemsValue(CommentFreelancerRateModel rateList) {

        this.rateList = rateList;
    }

    /**
     * Appends after the comments already held, so repeated calls accumulate rather than replace.
     */
    public void AddItems(List<CommentFreelancerModel> list) {
        ordersList.addAll(list);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Type 0 is the header at position 0; every other type gets the comment row layout and a
        // MyViewHolder.
        if (viewType==0) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freelancer_comment_first_item, parent, false);
            return new FirstViewHolder(view);
        }
        else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freelancer_comment_item, parent, false);
            return new MyViewHolder(view, viewType);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType()==0) {

            initFirstViewHolder(holder);
        }
        else {
            initMyViewHolder(holder,position);
        }


    }

    private void initFirstViewHolder(RecyclerView.ViewHolder holder) {

        FirstViewHolder firstViewHolder = (CommentFreelancerAdapter.FirstViewHolder)holder;


        CommentFreelancerRateModel commentFreelancerRateModel = this.rateList;

        // -1 hides the header and returns before any text or bar value is set.
        if (commentFreelancerRateModel.getAllComment()==-1) {

            firstViewHolder.layRoot.setVisibility(View.GONE);

            return;
        }


        // The header is also hidden when there are no comments, which keeps the divisions below
        // from dividing by zero. It is hidden as well when the five-star count, truncated to int,
        // equals the comment count, for example 10 of 10.
        if (commentFreelancerRateModel.getAllComment()==0 || commentFreelancerRateModel.getAllComment() == (int) commentFreelancerRateModel.getFiveStar()) {

            firstViewHolder.layRoot.setVisibility(View.GONE);

        }
        else {

            firstViewHolder.layRoot.setVisibility(View.VISIBLE);

            GeneralHelper.setNurmalTypeFace(firstViewHolder.txt1,firstViewHolder.txt11,
                    firstViewHolder.txt2,firstViewHolder.txt3,firstViewHolder.txt4,firstViewHolder.txt5,firstViewHolder.txtFullRate,firstViewHolder.txtRate);

            String rate = String.valueOf(commentFreelancerRateModel.getTotalRate());
            rate = Utils.convertEnToPer(rate);

            String fullRate = String.valueOf(commentFreelancerRateModel.getAllComment());
            fullRate = Utils.convertEnToPer(fullRate);

            // The star labels 1 to 5 pass through the same conversion as the numbers; txt1 only
            // gets its typeface in this class.
            firstViewHolder.txt11.setText(Utils.convertEnToPer("1"));
            firstViewHolder.txt2.setText(Utils.convertEnToPer("2"));
            firstViewHolder.txt3.setText(Utils.convertEnToPer("3"));
            firstViewHolder.txt4.setText(Utils.convertEnToPer("4"));
            firstViewHolder.txt5.setText(Utils.convertEnToPer("5"));

            firstViewHolder.txtRate.setText(rate);
            // The comment count is wrapped in fixed surrounding text to form the label beside the
            // average rate.
            firstViewHolder.txtFullRate.setText("از " + fullRate + " امتیاز");

            // Each bar's value is that star count divided by the comment count and multiplied by
            // 100. The int cast below truncates it, so with fractional division 1 of 3 comments
            // gives 33.3 and a bar value of 33.
            float rateFive = (commentFreelancerRateModel.getFiveStar() / commentFreelancerRateModel.getAllComment())*100.0F;
            float rateFour = (commentFreelancerRateModel.getFourStar() / commentFreelancerRateModel.getAllComment())*100.0F;
            float rateThree = (commentFreelancerRateModel.getThreeStar() / commentFreelancerRateModel.getAllComment())*100.0F;
            float rateTwo = (commentFreelancerRateModel.getTwoStar() / commentFreelancerRateModel.getAllComment())*100.0F;
            float rateOne = (commentFreelancerRateModel.getOneStar() / commentFreelancerRateModel.getAllComment())*100.0F;


            firstViewHolder.progressBarRate5.setProgress((int) rateFive);
            firstViewHolder.progressBarRate4.setProgress((int) rateFour);
            firstViewHolder.progressBarRate3.setProgress((int) rateThree);
            firstViewHolder.progressBarRate2.setProgress((int) rateTwo);
            firstViewHolder.progressBarRate1.setProgress((int) rateOne);

        }

    }

    private void initMyViewHolder(RecyclerView.ViewHolder holder, int Pos) {

        // Position 0 is the header, so adapter position 1 reads list index 0.
        int position = Pos-1;
        CommentFreelancerModel orderModel = ordersList.get(position);
        MyViewHolder myViewHolder = (MyViewHolder)holder;

        GeneralHelper.setNurmalTypeFace(myViewHolder.txtComment,myViewHolder.txtDate,myViewHolder.txtSkill,myViewHolder.txtUserName);

        String datePersi;

        try {
            // The insert date is expected as three dot-separated parts, year.month.day, and the
            // dot is escaped because split takes a regex. Fewer parts or a non-numeric month throw
            // and fall to the catch.
            String[] dateStr = orderModel.getInsertDate().split("\\.");
            String year = dateStr[0];
            String month = dateStr[1];
            String date = dateStr[2];

            GeneralHelper.returnPershanMonthName(Integer.parseInt(month));

            // Reordered to day, month name, year: for an input Y.M.D the text is D, the name for
            // month M, then Y.
            datePersi = date + " " + GeneralHelper.returnPershanMonthName(Integer.parseInt(month)) + " " + year;
        }catch (Exception ex) {
            Log.i("LOG",ex.getMessage());
            datePersi = "1400.0.0";

        }

        // Applied after the try so the built date and the fallback both get the same conversion.
        datePersi = Utils.convertEnToPer(datePersi);
        myViewHolder.txtDate.setText(datePersi);

        myViewHolder.txtComment.setText(Utils.convertEnToPer(orderModel.getComment()));
        myViewHolder.txtSkill.setText(Utils.convertEnToPer(orderModel.getSubtask()));
        myViewHolder.txtUserName.setText(orderModel.getUsername());
        // The score is cast to float because RatingBar.setRating takes a float.
        myViewHolder.ratingBar.setRating((float) orderModel.getScore());

    }


    @Override
    public int getItemCount() {

        // One more than the comment count for the header, so an empty list still has one item, the
        // header, which may be hidden.
        return ordersList.size() + 1;
    }

    @Override
    public Filter getFilter() {

        return null;
    }

    @Override
    public int getItemViewType(int position) {

        if (position>=1)
            return 1;
        else
            return 0;


    }


    /**
     * Caches the comment row's views once per inflated row, so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtUserName,txtDate,txtSkill,txtComment;
        RatingBar ratingBar;

        MyViewHolder(View view, int viewType) {
            super(view);

            txtUserName = view.findViewById(R.id.txtUserName);
            txtDate = view.findViewById(R.id.txtDate);
            txtSkill = view.findViewById(R.id.txtSkill);
            txtComment = view.findViewById(R.id.txtComment);
            ratingBar = view.findViewById(R.id.ratingBar);




        }
    }
    /**
     * Caches the summary header's views: the digit labels, the average and count texts, the root
     * layout that is shown or hidden, and one bar per star level.
     */
    class FirstViewHolder extends RecyclerView.ViewHolder {


        TextView txt1,txt11,txt2,txt3,txt4,txt5,txtRate,txtFullRate;
        LinearLayout layRoot;


        ProgressBar progressBarRate5,progressBarRate4,progressBarRate3,progressBarRate2,progressBarRate1;
        public FirstViewHolder(View view) {
            super(view);

            txt1 = view.findViewById(R.id.txt1);
            txt11 = view.findViewById(R.id.txt11);
            txt2 = view.findViewById(R.id.txt2);
            txt3 = view.findViewById(R.id.txt3);
            txt4 = view.findViewById(R.id.txt4);
            txt5 = view.findViewById(R.id.txt5);
            txtRate = view.findViewById(R.id.txtRate);
            txtFullRate = view.findViewById(R.id.txtFullRate);
            layRoot = view.findViewById(R.id.layRoot);


            progressBarRate5 = view.findViewById(R.id.progressBarRate5);
            progressBarRate4 = view.findViewById(R.id.progressBarRate4);
            progressBarRate3 = view.findViewById(R.id.progressBarRate3);
            progressBarRate2 = view.findViewById(R.id.progressBarRate2);
            progressBarRate1 = view.findViewById(R.id.progressBarRate1);




        }
    }



}
