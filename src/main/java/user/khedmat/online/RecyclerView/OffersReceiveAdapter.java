/*
 * Shows the offers an order has received as rows of freelancer name, rating, review count, price
 * with its pricing type, optional description and photo, and opens CallDetailsBottomSheet when a
 * row is tapped. getItemViewType picks one of three view types from the list size and isFinished,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row by matching
 * the holder's class. AddItems appends to the same list the constructor received and updates
 * isFinished, so the caller must notify the adapter afterwards for the rows or the placeholder to
 * change.
 */
package user.khedmat.online.RecyclerView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Dialogs.CallDetailsBottomSheet;
import user.khedmat.online.Helper.Enum;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.GetValues;
import user.khedmat.online.Models.UserReciveOrderListModel;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

/**
 * Lists the offers received for an order, one row per offer. When the list is empty it shows
 * exactly one placeholder row instead, and which placeholder depends on isFinished.
 */
public class OffersReceiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The same list object the caller passed in, not a copy, so AddItems also grows the caller's
     * list.
     */
    private List<UserReciveOrderListModel> orderList;
    private Activity context;
    /**
     * Only matters while orderList is empty: false gives the loading row and true the empty
     * message. The constructor always overwrites this default.
     */
    boolean isFinished = true;
    /**
     * Shared by every row and handed to the bottom sheet on a tap; the row click listener fills
     * indexes 0 to 3.
     */
    List<String> connectSub = new ArrayList<>();

    public OffersReceiveAdapter(List<UserReciveOrderListModel> orderList, Activity context, boolean isFinished) {
        this.orderList = orderList;
        this.context = context;
        this.isFinished = isFinished;
    }

    /**
     * isFinished is updated even when the new batch is empty. An empty first page with isFinished
     * true turns the single loading row into the empty message once the adapter is notified.
     */
    public void AddItems(List<UserReciveOrderListModel> orderList, boolean isFinished) {
        this.isFinished = isFinished;
        this.orderList.addAll(orderList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ENTER_LOADING only arises for an empty, unfinished list and gets the loader layout,
        // which binding leaves untouched.
        if (viewType == Enum.ENTER_LOADING.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_loader_enterance, parent, false);
            return new EnteranceHolder(itemView);
        } else if (viewType == Enum.LOADING_HOLDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_offers_receive_raw, parent, false);
            return new MyViewHolder(itemView, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_empty_list, parent, false);
            return new EmptyHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.getClass() == UserOrdersAdapter.LoadingHolder.class) {
        }else    if (viewHolder.getClass() == EmptyHolder.class) {
            final EmptyHolder holder = (EmptyHolder) viewHolder;
            GeneralHelper.setNurmalTypeFace(holder.ListInfo);
            holder.ListInfo.setText("درحال حاضر پیشنهادی دریافت نشده است");
        } else if (viewHolder.getClass() == MyViewHolder.class) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // position can index orderList directly because offer rows exist only when the list is
            // non-empty, where getItemCount equals its size.
            final UserReciveOrderListModel mModel = orderList.get(position);
            GeneralHelper.setNurmalTypeFace(holder.txtFreelanName, holder.txtCommentNumber, holder.txtPrice, holder.txtDesc, holder.txtRate);
            GeneralHelper.setMedTypeFace(holder.txt1);

            holder.txtFreelanName.setText(mModel.getFreelncerName());
            holder.ratingBar.setRating(mModel.getFreelncerRate());
            // The float rating is concatenated to an empty string to give convertEnToPer a String;
            // 4.5 becomes "4.5" before conversion.
            holder.txtRate.setText(Utils.convertEnToPer("" + mModel.getFreelncerRate()));
            holder.txtCommentNumber.setText(Utils.convertEnToPer("(از " + mModel.getFreelancerRateNumber() + " نظر)"));
            // The type label, separator, price and currency word pass through convertEnToPer in
            // one call. For example, type 2 with price 50000 gives the type-2 label followed by "
            // - 50000 " and the currency word.
            holder.txtPrice.setText(Utils.convertEnToPer(setOfferTypeValue(mModel.getType()) + " - " + mModel.getPrice() + " تومان"));

            // A missing description can arrive as null or as the literal text "null", and both
            // hide the container. Both branches set visibility because a recycled row may still
            // show the previous offer's state.
            if (mModel.getDesc() != null && !mModel.getDesc().equals("null")) {
                holder.layDescContainer.setVisibility(View.VISIBLE);
                holder.txtDesc.setText(mModel.getDesc());
            } else {
                holder.layDescContainer.setVisibility(View.GONE);
            }

            setFreelancerImage(mModel.getImageUrl(), holder);

            // The listener is replaced on every bind, so the captured mModel is the offer
            // currently shown in this row.
            holder.layRoot.setOnClickListener(view -> {
                // Indexes 0 and 1 both get the phone number, 2 the chat id as text, and 3 the
                // offer id joined to the unique freelancer code. For example, id 12 and code "F7"
                // give "12:F7".
                connectSub.add(0, mModel.getFreelancerPhoneNumber());
                connectSub.add(1, mModel.getFreelancerPhoneNumber());
                connectSub.add(2, String.valueOf(mModel.getchatId()));
                connectSub.add(3, mModel.getId() + ":" + mModel.getUniqueFreelancerCode());

                // The sheet gets the activity, the ids from GetValues.connectOfferIds() and the
                // four values just set.
                new CallDetailsBottomSheet(context, GetValues.connectOfferIds(), connectSub).show();
            });

        }
    }

    /**
     * Maps pricing types 1 to 8 to their labels. Any other value, such as 0 or 9, leaves the
     * switch and gets the default label. Each case returns, so no case falls through to the next.
     */
    private String setOfferTypeValue(int type) {
        switch (type) {
            case 1:
                return "کل کار";
            case 2:
                return "ساعتی";
            case 3:
                return "اجرت کار";
            case 4:
                return "هر مترمربع";
            case 5:
                return "نصب هر رُل";
            case 6:
                return "هر عدد";
            case 7:
                return "هزینه بازدید";
            case 8:
                return "نیازمند جزئیات بیشتر";
        }
        return "تایین نشده";
    }


    /**
     * Loads the image only when the URL is not the literal "null", appending ".jpg", so "abc"
     * becomes "abc.jpg". The literal "null" clears the recycled row's load and shows the no-photo
     * picture. A null photoUrl throws here.
     */
    private void setFreelancerImage(String photoUrl, MyViewHolder holder) {
        if (!photoUrl.equals("null")) {
            String newPath = photoUrl + ".jpg";
            Glide.with(context)
                    .load(newPath)
                    .into(holder.imgFreelancerImage);
        } else {
            Glide.with(context).clear(holder.imgFreelancerImage);
            holder.imgFreelancerImage.setImageResource(R.drawable.ic_no_photo);
        }
    }


    @Override
    public int getItemCount() {
        return (orderList.size() != 0) ? orderList.size() : 1; // one row for the empty or loading view
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty list always uses LOADING_HOLDER for the offer rows. For an empty list,
        // isFinished true gives EMPTY_HOLDER and false gives ENTER_LOADING.
        return (orderList.size() != 0) ? Enum.LOADING_HOLDER.getValue() : (isFinished) ? Enum.EMPTY_HOLDER.getValue() : Enum.ENTER_LOADING.getValue();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Row for an empty, unfinished list. It builds a cancelable ProgressDialog styled with MyTheme
     * and the progress drawable, and keeps it in pd.
     */
    class EnteranceHolder extends RecyclerView.ViewHolder {

        private ProgressDialog pd;

        public EnteranceHolder(View v) {
            super(v);

            pd = new ProgressDialog(context, R.style.MyTheme);
            pd.setCancelable(true);
            pd.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress));

        }
    }

    /**
     * Looks up each view once when the row is created, so binding only sets values. viewType is
     * not used.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layDescContainer, layRoot;
        TextView txtFreelanName, txtCommentNumber, txtPrice, txtDesc, txtRate, txt1;
        ImageView imgFreelancerImage;
        RatingBar ratingBar;

        MyViewHolder(View view, int viewType) {
            super(view);

            layDescContainer = view.findViewById(R.id.layDescContainer);
            layRoot = view.findViewById(R.id.layRoot);

            txtFreelanName = view.findViewById(R.id.txtFreelanName);
            txtCommentNumber = view.findViewById(R.id.txtCommentNumber);
            txt1 = view.findViewById(R.id.txt1);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtDesc = view.findViewById(R.id.txtDesc);
            txtRate = view.findViewById(R.id.txtRate);

            imgFreelancerImage = view.findViewById(R.id.imgFreelancerImage);

            ratingBar = view.findViewById(R.id.ratingBar);

        }
    }


    /**
     * Holds the empty layout's message view. The text is set on bind, not here.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        TextView ListInfo;

        public EmptyHolder(View view) {
            super(view);

            ListInfo = view.findViewById(R.id.ListInfo);

        }
    }
}
