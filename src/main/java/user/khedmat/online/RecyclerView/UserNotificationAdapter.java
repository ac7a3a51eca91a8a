/*
 * Shows a user's notification list in a RecyclerView, choosing each row's kind from the list size,
 * the moreFeedExist flag and the row position. getItemCount and getItemViewType apply the same
 * rule. A non-empty list gets one row per item, plus a trailing loader row while moreFeedExist is
 * true. An empty list gets a single row: an entrance loader when more exists, otherwise an
 * empty-list message. onCreateViewHolder inflates the layout for the chosen kind and
 * onBindViewHolder fills it, while AddItems grows the caller's list in place and sends no change
 * notification.
 */
package user.khedmat.online.RecyclerView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import user.khedmat.online.Helper.Enum;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.UserNotificationListModel;
import user.khedmat.online.R;

public class UserNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The activity this adapter was built with. LoadingHolder and EnteranceHolder read it.
     */
    private Activity context;
    /**
     * The caller's list, held by reference and grown in place. Adapter position i reads index i
     * for every row except a trailing loader.
     */
    private List<UserNotificationListModel> orderList;
    /**
     * With items present, true adds one loader row after them. With an empty list, true makes the
     * single row the entrance loader instead of the empty message.
     */
    boolean moreFeedExist;

    public UserNotificationAdapter(List<UserNotificationListModel> orderList, Activity context, boolean moreFeedExist) {
        this.orderList = orderList;
        this.context = context;
        this.moreFeedExist = moreFeedExist;
    }

    /**
     * Appends to the same list object the constructor received and stores hasMore as
     * moreFeedExist, as the constructor does. No change notification is sent here.
     */
    public void AddItems(List<UserNotificationListModel> orderList, boolean hasMore) {
        this.moreFeedExist = hasMore;
        this.orderList.addAll(orderList);
    }

    /**
     * Each type gets its own layout: ENTER_LOADING the entrance loader, LOADING_HOLDER the
     * notification row, EMPTY_HOLDER the empty-list message. Any other value, MORE_LOADING
     * included, falls to the else and gets the footer loader.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Enum.ENTER_LOADING.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_loader_enterance, parent, false);
            return new EnteranceHolder(itemView);
        } else if (viewType == Enum.LOADING_HOLDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_user_notification_raw, parent, false);
            return new MyViewHolder(itemView,viewType);
        } else if (viewType == Enum.EMPTY_HOLDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_empty_list, parent, false);
            return new EmptyHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_loader_recycle, parent, false);
            return new LoadingHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows have nothing to bind. LoadingHolder is skipped here, and EnteranceHolder
        // matches neither inner branch.
        if (holder.getClass() != LoadingHolder.class) {
            if (holder.getClass() == EmptyHolder.class) {
                EmptyHolder emptHolder = (EmptyHolder) holder;
                GeneralHelper.setMedTypeFace(emptHolder.ListInfo);
                // The empty row shows one fixed message, set again on every bind because holders
                // are reused.
                emptHolder.ListInfo.setText("لیست سفارش های شما در حال خاطر خالی می باشد");
            } else if (holder.getClass() == MyViewHolder.class) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                // The position is used directly as the index. This holds because MyViewHolder is
                // only created for positions below orderList.size().
                final UserNotificationListModel model = orderList.get(position);
                GeneralHelper.setNurmalTypeFace(myHolder.txtFreelanName, myHolder.txtDesc,myHolder.txtDate);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with moreFeedExist true give 11 rows, and with false give 10. An empty
        // list gives 1 row either way.
        return orderList.size() != 0 ? moreFeedExist ? orderList.size() + 1 : orderList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (orderList.size() != 0) {
            // The position equal to the size is the extra row that getItemCount adds, so it
            // becomes MORE_LOADING; with 10 items that is position 10. Every lower position is a
            // data row typed LOADING_HOLDER.
            return (position == orderList.size())
                    ? Enum.MORE_LOADING.getValue()
                    : Enum.LOADING_HOLDER.getValue();
        } else {
            return moreFeedExist ? Enum.ENTER_LOADING.getValue()
                    : Enum.EMPTY_HOLDER.getValue();
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtFreelanName, txtDesc, txtDate;

        MyViewHolder(View itemView, int viewType) {
            super(itemView);
            txtFreelanName = itemView.findViewById(R.id.txtFreelanName);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtDate = itemView.findViewById(R.id.txtDate);

        }
    }

    /**
     * Footer spinner, tinted with colorPrimary through SRC_IN. It reads the outer adapter's
     * context, so the class cannot be static.
     */
    class LoadingHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.MoreProgressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Builds a cancelable ProgressDialog with MyTheme and the progress drawable when the holder is
     * created. It needs the outer Activity as its context.
     */
    class EnteranceHolder extends RecyclerView.ViewHolder {
        private ProgressDialog pd;

        public EnteranceHolder(View itemView) {
            super(itemView);
            pd = new ProgressDialog(context, R.style.MyTheme);
            pd.setCancelable(true);
            pd.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress));
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView ListInfo;

        public EmptyHolder(View itemView) {
            super(itemView);
            ListInfo = itemView.findViewById(R.id.ListInfo);
        }
    }
}
