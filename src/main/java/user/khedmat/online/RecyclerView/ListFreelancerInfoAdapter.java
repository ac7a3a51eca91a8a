/*
 * Shows a list of freelancer cards in a RecyclerView. While more results are expected, a footer
 * row with an order button follows the cards; an empty list shows a single placeholder row
 * instead. getItemViewType picks each row's kind from the list size and moreFeedExist,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the row
 * after checking the holder's class. Pages are appended with AddItems, which also updates
 * moreFeedExist and isMain. The footer button reports through one static listener shared by all
 * instances, so getOnclickListener must run before any footer is tapped.
 */
package user.khedmat.online.RecyclerView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import coil.util.CoilUtils;

import java.util.List;

import user.khedmat.online.Activitys.FreelancerInfoActivity;
import user.khedmat.online.Helper.CheckInternetStatus;
import user.khedmat.online.Helper.Enum;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.ImageLoaderHelper;
import user.khedmat.online.Models.FreelancerModel;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

public class ListFreelancerInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Supplies resources, the internet check and startActivity for the detail screen.
     */
    private Activity context;
    /**
     * Holds only the URL of the row being bound; each bind overwrites it before reading it.
     */
    private String imageUrl;
    /**
     * The same list object the constructor receives, so AddItems grows the caller's list too.
     */
    private List<FreelancerModel> ordersList;
    /**
     * Stored as the inverse of the addItemsState flag callers pass. When true, a footer row
     * follows the items, and an empty list shows the entrance loader instead of the empty message.
     */
    boolean moreFeedExist ;
    /**
     * Static, so the last listener registered through getOnclickListener serves the footers of
     * every adapter instance.
     */
    private static IClickListener onListener;
    /**
     * When true, the footer's endLay section is hidden. It is also forwarded to the detail screen,
     * and it only changes through AddItems.
     */
    boolean isMain =false;
    boolean showMore=true;
    public interface IClickListener {
        void positiveOnClickListener();

    }


    public static void getOnclickListener(IClickListener onListener) {

        ListFreelancerInfoAdapter.onListener = onListener;
    }

    /**
     * Appends a page and does not notify the RecyclerView, so the caller must notify the adapter
     * before new rows and the footer change show. Example: with 20 items and addItemsState false,
     * 10 more items give 31 rows, the last being the footer.
     */
    public void AddItems(List<FreelancerModel> list, boolean addItemsState, boolean isMain)
    {


        this.moreFeedExist = !addItemsState;
        this.ordersList.addAll(list);
        this.isMain=isMain;

    }

    public ListFreelancerInfoAdapter(List<FreelancerModel> ordersList, Activity context, boolean addItemsState) {
        this.ordersList = ordersList;
        this.context = context;
        // A true addItemsState means no further pages: no footer row is added, and an empty list
        // shows the empty message.
        this.moreFeedExist = !addItemsState ;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Enum.ENTER_LOADING.getValue()) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_loader_enterance, parent, false);
            return new EnteranceHolder(view);
        }
        // getItemViewType gives data rows LOADING_HOLDER, so this branch inflates the freelancer
        // card.
        if (viewType == Enum.LOADING_HOLDER.getValue()) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_experts_info, parent, false);
            return new MyViewHolder(view, viewType);
        }
        if (viewType == Enum.EMPTY_HOLDER.getValue()) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_empty_list, parent, false);
            return new EmptyHolder(view);
        } else {
            // Reached for MORE_LOADING, the type of the row at position equal to the list size,
            // and for any other unmatched type; it builds the footer.
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_loader_end, parent, false);
            return new LoadingHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by exact class, matching the kinds onCreateViewHolder creates.
        if (holder.getClass() == LoadingHolder.class) {

            LoadingHolder myViewHolder = (LoadingHolder) holder;

            if(isMain)
                myViewHolder.endedLay.setVisibility(View.GONE);

            GeneralHelper.setNurmalTypeFace(myViewHolder.txt1, myViewHolder.btnOrder);

            myViewHolder.btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener must have been registered through getOnclickListener beforehand;
                    // the call goes to whichever one was set last.
                    onListener.positiveOnClickListener();
                }
            });
        } else if (holder.getClass() == EmptyHolder.class) {
            GeneralHelper.setNurmalTypeFace(((EmptyHolder) holder).ListInfo);

        }else if(holder.getClass() == MyViewHolder.class){

            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Data rows occupy positions 0 to size-1 and the footer sits at size, so position
            // indexes ordersList directly.
            final FreelancerModel thisItem = ordersList.get(position);

            GeneralHelper.setMedTypeFace(myViewHolder.FreelanName);
            GeneralHelper.setBYekanTypeFace(myViewHolder.txtRate,myViewHolder.txtRateNumber);
            GeneralHelper.setNurmalTypeFace(myViewHolder.txtSkill,myViewHolder.txtBio);


            String Bio=thisItem.getBio();
            // The bio shows only when the text is not the literal word null and is longer than
            // five characters. Otherwise both the divider and the bio block are hidden, so a
            // recycled row never keeps a previous bio.
            if(!Bio.equals("null") && Bio.length() >5) {
                myViewHolder.layutView.setVisibility(View.VISIBLE);
                myViewHolder.layBio.setVisibility(View.VISIBLE);
                myViewHolder.txtBio.setText(Bio);
            }
            else {
                myViewHolder.layutView.setVisibility(View.GONE);
                myViewHolder.layBio.setVisibility(View.GONE);
            }


            myViewHolder.FreelanName.setText(thisItem.getName());
            myViewHolder.txtRate.setText(Utils.convertEnToPer(""+thisItem.getRate()));

            // The rating bar takes the rate as a float parsed from the rate's text form.
            myViewHolder.ratingBar.setRating(Float.parseFloat(String.valueOf(thisItem.getRate())));

            myViewHolder.txtSkill.setText(thisItem.getExpertise());

            // intValue truncates, so the colour bands use only the whole part: 0.9 gives 0 and
            // gray, 2.9 gives 2 and red, 3.7 gives 3 and orange, and 4.0 or more gives green.
            int rate= thisItem.getRate().intValue();
            myViewHolder.txtRateNumber.setText("(از " + thisItem.getNumberRate() + " نظر)");

            if(rate<1)
                myViewHolder.txtRate.setBackground(context.getResources().getDrawable(R.drawable.shape_light_gray));

            else if(rate <= 2)
                myViewHolder.txtRate.setBackground(context.getResources().getDrawable(R.drawable.shape_light_red_radus5));

            else if(rate < 4)
                myViewHolder.txtRate.setBackground(context.getResources().getDrawable(R.drawable.shape_light_orange_radus5));

            else if(rate >= 4)
                myViewHolder.txtRate.setBackground(context.getResources().getDrawable(R.drawable.shape_light_green_radus5));




            imageUrl = thisItem.getImageUrl();
            // The literal text "null" means no image: a load still running for the row's last
            // freelancer is cancelled and the no-photo picture shown. Otherwise ".jpg" is
            // appended, so a URL ending in /p12 loads /p12.jpg.
            if (!imageUrl.equals("null")) {
                Uri cardUri = Uri.parse( imageUrl + ".jpg");
                ImageLoaderHelper.loadImage(myViewHolder.ProfileImg, String.valueOf(cardUri), R.drawable.ic_loader, R.drawable.ic_no_photo);
            } else {
                CoilUtils.clear(myViewHolder.ProfileImg);
                myViewHolder.ProfileImg.setImageResource(R.drawable.ic_no_photo);
            }

            // The badge is set visible or gone on every bind, so a recycled view never keeps
            // another freelancer's badge.
            if (thisItem.getIdentiy())
                myViewHolder.imgHaveCard.setVisibility(View.VISIBLE);
            else
                myViewHolder.imgHaveCard.setVisibility(View.GONE);


            // The listener captures this bind's item but reads the isMain field only when tapped,
            // so a later AddItems change also reaches rows that are already bound.
            myViewHolder.layRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Without a connection nothing is launched. Otherwise the detail screen gets
                    // the freelancer's id, unique id, a from value of order and the isMain flag.
                    if(CheckInternetStatus.internetIsAvailable(context.getApplicationContext(),context)) {
                        Intent intent = new Intent(context, FreelancerInfoActivity.class);
                        intent.putExtra("id", thisItem.getFreelnId());
                        intent.putExtra("uniqueId", thisItem.getUniqueId());
                        intent.putExtra("from", "order");
                        intent.putExtra("isMain", isMain);
                        context.startActivity(intent);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // one extra row at the end for the footer while more items exist; one row for an empty list
        return (ordersList.size() != 0) ? ((moreFeedExist) ? ordersList.size() + 1 : ordersList.size()) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With items, the position equal to the size is the footer and every lower position is a
        // freelancer card. An empty list has one row: the entrance loader while moreFeedExist is
        // true, the empty message otherwise.
        if (ordersList.size() != 0) {
            if (position == ordersList.size())
                return Enum.MORE_LOADING.getValue();
            else
                return Enum.LOADING_HOLDER.getValue();
        } else {
            if (moreFeedExist)
                return Enum.ENTER_LOADING.getValue();
            else
                return Enum.EMPTY_HOLDER.getValue();
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * The only row for an empty list while more data is expected; its spinner is tinted with the
     * primary colour.
     */
    class EnteranceHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public EnteranceHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.EnteranceProgressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView  ListInfo;

        public EmptyHolder(View itemView) {
            super(itemView);
            ListInfo      = itemView.findViewById(R.id.ListInfo);

        }
    }


    /**
     * Looks up the freelancer card's views once at creation, so each bind only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView FreelanName,txtRateNumber, txtBio;
        TextView txtSkill, txtRate;
        View layutView;
        ImageView imgHaveCard, ProfileImg;
        LinearLayout layBio;
        CardView layRoot;
        RatingBar ratingBar;

        MyViewHolder(View itemView, int viewType) {
            super(itemView);

             txtRateNumber = itemView.findViewById(R.id.txtRateNumber);
             layRoot = itemView.findViewById(R.id.layRoot);

            layBio = itemView.findViewById(R.id.layBio);
            FreelanName = itemView.findViewById(R.id.txtFreelanName);
            txtBio = itemView.findViewById(R.id.txtBio);
            imgHaveCard = itemView.findViewById(R.id.imgHaveCard);
            ProfileImg = itemView.findViewById(R.id.my_image_view);
            txtRate = itemView.findViewById(R.id.txtRate);
            txtSkill = itemView.findViewById(R.id.txtSkill);
            layutView = itemView.findViewById(R.id.viewView);
             ratingBar = itemView.findViewById(R.id.ratingBar);


        }
    }

    /**
     * Footer row holding the order button and the endLay section.
     */
    class LoadingHolder extends RecyclerView.ViewHolder {

        private TextView txt1;
        private Button btnOrder;
        private LinearLayout endedLay;

        public LoadingHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
            btnOrder = itemView.findViewById(R.id.btnOrder);
            endedLay=itemView.findViewById(R.id.endLay);
        }
    }



}
