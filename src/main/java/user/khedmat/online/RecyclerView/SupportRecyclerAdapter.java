/*
 * A paged list adapter for support messages; each row shows the message, its id and whether a
 * reply has arrived. AddItems appends a page and records whether more pages remain, in
 * moreFeedExist. getItemCount and getItemViewType both read that flag and the list size to decide
 * the rows. An empty list shows one row, either an entrance loader or an empty notice. A list with
 * items gets one extra loading row at the end while more pages remain.
 */
package user.khedmat.online.RecyclerView;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.SupportModel;
import user.khedmat.online.R;

public class SupportRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SupportModel> supportList;
    private Context context;
    /**
     * Starts true, so before the first page arrives the single row for an empty list is the
     * entrance loader and not the empty notice.
     */
    boolean moreFeedExist = true;


    public SupportRecyclerAdapter(List<SupportModel> notificationList, Context context) {
        this.supportList = notificationList;
        this.context = context;
    }

    /**
     * isFinished is true for the last page, which clears moreFeedExist and removes the trailing
     * loading row. No notify call is made, so the caller must notify the adapter.
     */
    public void AddItems(List<SupportModel> AdsList, boolean isFinished) {
        this.moreFeedExist = !isFinished;
        supportList.addAll(AdsList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Four layouts are chosen. MORE_LOADING and any other unmatched type fall through to the
        // trailing loading row.
        if (viewType == user.khedmat.online.Helper.Enum.ENTER_LOADING.getValue()) {

            View ap = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_loader_enterance, parent, false);
            return new EnteranceHolder(ap);

        } else if (viewType == user.khedmat.online.Helper.Enum.LOADING_HOLDER.getValue()) {

            View ap = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user_ticket_raw, parent, false);
            return new MyViewHolder(ap, viewType);

        } else if (viewType == user.khedmat.online.Helper.Enum.EMPTY_HOLDER.getValue()) {

            View ap = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_empty_list, parent, false);
            return new EmptyHolder(ap);

        } else {

            View ap = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_loader_recycle, parent, false);
            return new LoadingHolder(ap);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getClass() == LoadingHolder.class) {
            // nothing to bind for the loading row
        } else if (holder.getClass() == EmptyHolder.class) {
            // The empty notice text comes from the layout; only its typeface is set here.
            EmptyHolder e = (EmptyHolder) holder;
            GeneralHelper.setMedTypeFace(e.ListInfo);
        } else if (holder.getClass() == MyViewHolder.class) {
            final MyViewHolder cr = (MyViewHolder) holder;
            // This branch only sees positions below supportList.size(), because the position equal
            // to the size is typed MORE_LOADING.
            SupportModel model = supportList.get(position);

            GeneralHelper.setNurmalTypeFace(cr.MessageOne);
            GeneralHelper.setNurmalTypeFace(cr.TxtState);
            GeneralHelper.setMedTypeFace(cr.txtTitle);
            GeneralHelper.setNurmalTypeFace(cr.TicketId);

            // Hidden on every bind because holders are reused. It is made visible below only when
            // the message text is not the literal "null".
            cr.MessageOne.setVisibility(View.INVISIBLE);

            cr.layRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // A message text of exactly "null" means there is no message; in that case the row
            // also skips setting the ticket id.
            if (!model.getSupportText().equals("null")) {
                cr.MessageOne.setVisibility(View.VISIBLE);
                cr.MessageOne.setText(model.getSupportText());
                cr.TicketId.setText(model.getSupportId());
            }

            // "null" and "noresponse" show the waiting state, any other text shows the answered
            // state.
            if (!model.getReplayText().equals("null") && !model.getReplayText().equals("noresponse")) {
                cr.TxtState.setText("پشتیبان پاسخ داده است");
                cr.ImgDepp.setVisibility(View.GONE);
                cr.ImgDone.setVisibility(View.VISIBLE);

            } else {
                cr.ImgDone.setVisibility(View.GONE);
                cr.ImgDepp.setVisibility(View.VISIBLE);
                cr.TxtState.setText("برای پاسخ شکیبا باشید");

            }

        }
    }


    @Override
    public int getItemCount() {
        // For example, 0 items give 1 row. 10 items give 11 rows while more pages remain, and 10
        // rows after the last page.
        if (supportList.size() != 0) {
            if (moreFeedExist) {
                return supportList.size() + 1;
            } else {
                return supportList.size();
            }
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items and more pages, position 10 is MORE_LOADING and positions 0 to 9 are
        // message rows. With no items, the single row depends only on moreFeedExist.
        if (supportList.size() != 0) {
            if (position == supportList.size()) {
                return user.khedmat.online.Helper.Enum.MORE_LOADING.getValue();
            } else
                return user.khedmat.online.Helper.Enum.LOADING_HOLDER.getValue();
        } else {
            if (moreFeedExist)
                return user.khedmat.online.Helper.Enum.ENTER_LOADING.getValue();
            else
                return user.khedmat.online.Helper.Enum.EMPTY_HOLDER.getValue();
        }
    }


    /**
     * Holder for the first-load row. Its constructor also builds a cancelable ProgressDialog with
     * the MyTheme style and the progress drawable, using the adapter's context.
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


    /**
     * Holder for the trailing row while more pages remain. Its spinner is tinted with colorPrimary
     * in SRC_IN mode, which keeps the drawable's shape and replaces its colours.
     */
    class LoadingHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.MoreProgressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Holder for the empty-list notice.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView ListInfo;


        public EmptyHolder(View itemView) {
            super(itemView);

            ListInfo = itemView.findViewById(R.id.ListInfo);

        }
    }


    /**
     * Holder for a message row. Its views are found once here and filled in onBindViewHolder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView MessageOne;
        TextView txtTitle, TxtState,TicketId;
        ImageView ImgDone, ImgDepp;

        LinearLayout layRoot;


        MyViewHolder(View itemView, int viewType) {
            super(itemView);

            MessageOne = itemView.findViewById(R.id.message_body);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            TxtState = itemView.findViewById(R.id.stateText);
            TicketId = itemView.findViewById(R.id.idText);
            ImgDone = itemView.findViewById(R.id.imgDone);
            ImgDepp = itemView.findViewById(R.id.imgDepp);

            layRoot = itemView.findViewById(R.id.layRoot);

        }
    }

}
