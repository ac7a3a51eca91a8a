/*
 * Lists the offers on a request so the user can pick one freelancer, showing name, rating, review
 * count and photo with a radio button per row. Tapping the radio or anywhere on the row unchecks
 * the previously checked holder and checks this one. It then reports the offer id and freelancer
 * name to the IItemClickListener and records the offer in checkedOffer. onBindViewHolder rechecks
 * each radio from checkedOffer, so recycled rows show the choice on the right offer. An empty list
 * shows one message row instead.
 */
package user.khedmat.online.RecyclerView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import user.khedmat.online.Helper.Enum;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.UserReciveOrderListModel;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

public class SelectFreelancerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private List<UserReciveOrderListModel> orderList;
    private Activity context;
    boolean moreFeedExist = true;
    /**
     * Holds the holder checked most recently, or the one the checked offer was last bound to, so
     * the next tap can uncheck it. It is null until the first tap.
     */
    MyViewHolder lastHolder = null;
    /** The offer checked last; a recycled row shows its radio checked only for this offer. */
    private UserReciveOrderListModel checkedOffer = null;
    private IItemClickListener iItemClickListener;

    public interface IItemClickListener {
        /**
         * Receives the tapped offer's id and the freelancer's name.
         */
        void getClickListener(int offerID, String freelancerTitle);
    }

    /**
     * Registers the tap listener. Both tap handlers call it without a null check, so a tap before
     * this call throws a NullPointerException.
     */
    public void getItem(IItemClickListener iItemClickListener) {

        this.iItemClickListener = iItemClickListener;
    }

    public SelectFreelancerAdapter(List<UserReciveOrderListModel> orderList, Activity context) {
        this.orderList = orderList;
        this.context = context;
    }

    /**
     * Appends to the caller's list without notifying and without touching checkedOffer, so an
     * existing choice stays checked.
     */
    public void AddItems(List<UserReciveOrderListModel> orderList) {
        this.orderList.addAll(orderList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LOADING_HOLDER marks offer rows. Any other type gets the empty-message layout.
        if (viewType == Enum.LOADING_HOLDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_select_freelancer_raw, parent, false);
            return new MyViewHolder(itemView, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_empty_list, parent, false);
            return new EmptyHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.getClass() == EmptyHolder.class) {
            final EmptyHolder holder = (EmptyHolder) viewHolder;
            GeneralHelper.setMedTypeFace(holder.ListInfo);
            holder.ListInfo.setText("هنوز پیشنهادی برای این درخواست ارسال نشده !");
        } else if (viewHolder.getClass() == MyViewHolder.class) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // position indexes orderList directly because offer rows exist only when the list is
            // non-empty.
            final UserReciveOrderListModel mModel = orderList.get(position);
            GeneralHelper.setNurmalTypeFace(holder.txtFreelanName, holder.txtCommentNumber, holder.txtRate);

            holder.txtFreelanName.setText(mModel.getFreelncerName());
            holder.ratingBar.setRating(mModel.getFreelncerRate());
            holder.txtRate.setText(Utils.convertEnToPer(""+mModel.getFreelncerRate()));
            holder.txtCommentNumber.setText(Utils.convertEnToPer("(از " + mModel.getFreelancerRateNumber() + " نظر)"));

            setFreelancerImage(mModel.getImageUrl(), holder);
            // Compared by reference, not equals(), so only the model object that was tapped shows
            // checked, and a list reloaded with new model objects shows no choice. Setting false
            // as well clears a radio left checked by the row's previous offer.
            holder.radio.setChecked(mModel == checkedOffer);
            // Points lastHolder at the holder now showing the checked offer, so the next tap
            // unchecks the visible row.
            if (mModel == checkedOffer)
                lastHolder = holder;


            // Example: tap offer A, then offer B. A's holder is unchecked, B's is checked, the
            // listener gets B's id and name, and B becomes both lastHolder and checkedOffer.
            holder.radio.setOnClickListener(view -> {
                if (lastHolder != null)
                    lastHolder.radio.setChecked(false);

                holder.radio.setChecked(true);

                // Reports the offer id, not the row position.
                iItemClickListener.getClickListener(mModel.getId(), mModel.getFreelncerName());
                lastHolder = holder;
                checkedOffer = mModel;
            });


            // Same steps as the radio listener, so a tap anywhere on the row selects it.
            holder.layRoot.setOnClickListener(view -> {
                if (lastHolder != null)
                    lastHolder.radio.setChecked(false);

                // Set here explicitly because a click on layRoot does not check the child radio by
                // itself.
                holder.radio.setChecked(true);

                iItemClickListener.getClickListener(mModel.getId(), mModel.getFreelncerName());
                lastHolder = holder;
                checkedOffer = mModel;

            });

        }
    }


    /**
     * Same rule as the offers list: skipped for the literal "null", otherwise ".jpg" is appended.
     * The literal "null" shows the no-photo image, not the photo a recycled row held. A null URL
     * throws.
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
        return (orderList.size() != 0) ? orderList.size() : 1; // one row for the empty view
    }

    @Override
    public int getItemViewType(int position) {
        // Every offer row shares one view type. The single row of an empty list gets EMPTY_HOLDER.
        return (orderList.size() != 0) ? Enum.LOADING_HOLDER.getValue() : Enum.EMPTY_HOLDER.getValue();
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * Finds each view once when the row is created. viewType is not used.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layRoot;
        TextView txtFreelanName, txtCommentNumber, txtRate;
        ImageView imgFreelancerImage;
        RatingBar ratingBar;
        RadioButton radio;

        MyViewHolder(View view, int viewType) {
            super(view);

            layRoot = view.findViewById(R.id.layRoot);

            txtFreelanName = view.findViewById(R.id.txtFreelanName);
            txtCommentNumber = view.findViewById(R.id.txtCommentNumber);
            txtRate = view.findViewById(R.id.txtRate);

            imgFreelancerImage = view.findViewById(R.id.imgFreelancerImage);

            ratingBar = view.findViewById(R.id.ratingBar);

            radio = view.findViewById(R.id.radio);

        }
    }


    /**
     * Its text is set in onBindViewHolder with the medium typeface.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        TextView ListInfo;

        public EmptyHolder(View view) {
            super(view);

            ListInfo = view.findViewById(R.id.ListInfo);

        }
    }
}
