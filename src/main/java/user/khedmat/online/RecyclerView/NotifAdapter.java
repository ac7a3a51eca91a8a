/*
 * Shows notification rows in a RecyclerView, each made of a fixed Persian sentence built from the
 * item's title and name, plus its date. getItemViewType picks a row kind from the list size and
 * moreFeedExist, onCreateViewHolder maps that kind to a layout and holder, and onBindViewHolder
 * fills the empty and notification rows. AddItems swaps in a whole new list rather than appending.
 * The context is static, so every instance and every holder uses the Activity passed to the most
 * recent constructor.
 */
package user.khedmat.online.RecyclerView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import user.khedmat.online.Helper.Enum;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.NotifModel;
import user.khedmat.online.R;

public class NotifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static Activity context;
    private List<NotifModel> notifList;

    /**
     * Taken as given, unlike the inverted flag of the freelancer adapter. When true, a footer
     * follows the items, and an empty list shows the empty message.
     */
    boolean moreFeedExist ;

    /**
     * Replaces the list reference instead of appending and does not notify the RecyclerView. The
     * caller supplies the full list and triggers the refresh.
     */
    public void AddItems(List<NotifModel> notifList, boolean MorefeedExist) {
        this.moreFeedExist = MorefeedExist;
        this.notifList = notifList;

    }

    public NotifAdapter(List<NotifModel> notifList, Activity context, boolean MorefeedExist) {
        this.notifList = notifList;
        NotifAdapter.context = context;
        this.moreFeedExist = MorefeedExist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Enum.ENTER_LOADING.getValue()) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_loader_enterance, parent, false);
            return new EnteranceHolder(view);
        }
        // Data rows carry LOADING_HOLDER, so they get the notification layout; the else branch
        // below gives the MORE_LOADING footer its spinner layout.
        if (viewType == Enum.LOADING_HOLDER.getValue()) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user_notification_raw, parent, false);
            return new MyViewHolder(view, viewType);
        }
        if (viewType == Enum.EMPTY_HOLDER.getValue()) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_empty_requests, parent, false);
            return new EmptyHolder(view);
        } else {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_loader_recycle, parent, false);
            return new LoadingHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder.getClass() == LoadingHolder.class) {
            // nothing to bind for the loading row
        } else if (holder.getClass() == EmptyHolder.class) {
            EmptyHolder myViewHolder = (EmptyHolder) holder;
            GeneralHelper.setMedTypeFace(myViewHolder.txt1);
        } else if (holder.getClass() == MyViewHolder.class) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Data rows are positions 0 to size-1, so position indexes notifList directly.
            NotifModel thisItem = notifList.get(position);
            GeneralHelper.setNurmalTypeFace(myViewHolder.notifTitle);
            GeneralHelper.setBYekanTypeFace(myViewHolder.notifDate);

            // Places the item's title and then its name into one fixed sentence.
            String name= "برای درخواست " + thisItem.getTitle() +
                    " از متخصص "  + thisItem.getName() +  " پیشنهاد دریافت شد. ";
            myViewHolder.notifTitle.setText(name);
            myViewHolder.notifDate.setText(thisItem.getDate()  );
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with moreFeedExist true give 11 rows, the last being the footer; an
        // empty list always gives 1 row.
        return (notifList.size() != 0) ? ((moreFeedExist) ? notifList.size() + 1 : notifList.size()) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (notifList.size() != 0) {
            if (position == notifList.size())
                return Enum.MORE_LOADING.getValue();
            else
                return Enum.LOADING_HOLDER.getValue();
        } else {
            // For an empty list, a true flag picks the empty message and a false flag picks the
            // entrance loader.
            if (moreFeedExist)
                return Enum.EMPTY_HOLDER.getValue();
            else
                return Enum.ENTER_LOADING.getValue();
        }
    }

    /**
     * Footer row whose spinner is tinted with the primary colour. It reads the static context, so
     * a constructor must have run before any of these rows is created.
     */
    class LoadingHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.MoreProgressBar);
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary),
                            PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Row for an empty list while moreFeedExist is false. It builds a cancelable progress dialog
     * with MyTheme and the progress drawable, using the static context.
     */
    class EnteranceHolder extends RecyclerView.ViewHolder {
        private ProgressDialog pd;

        public EnteranceHolder(View itemView) {
            super(itemView);
            int theme = R.style.MyTheme;
            pd = new ProgressDialog(context, theme);
            pd.setCancelable(true);
            Drawable drawable = context.getResources().getDrawable(R.drawable.progress);
            pd.setIndeterminateDrawable(drawable);
        }
    }

    /**
     * Empty-state row; binding only sets the font of its txt1.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        TextView txt1;

        public EmptyHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
        }
    }

    /**
     * Caches the title and date views of a notification row, so each bind only sets their text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView notifTitle;
        TextView notifDate;


        MyViewHolder(View itemView, int viewType) {
            super(itemView);

            notifTitle = itemView.findViewById(R.id.notifTitle);
            notifDate = itemView.findViewById(R.id.notifDate);

        }



    }



}
