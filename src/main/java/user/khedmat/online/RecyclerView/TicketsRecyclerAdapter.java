/*
 * A paged adapter for support tickets whose rows expand to show the message and reply. Paging
 * follows the same rules as the support list: moreFeedExist, set by AddItems, decides the trailing
 * loading row and whether an empty list shows a loader or a notice. A tap on a ticket row flips
 * the model's expanded flag and asks for that position to be rebound. RecViewHolder.bind then
 * shows or hides the detail view from the flag and fills the texts. After bind, onBindViewHolder
 * sets the reply state, and may replace the reply text.
 */
package user.khedmat.online.RecyclerView;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.SupportModel;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

public class TicketsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SupportModel> list;
    private Context context;
    /**
     * Starts true, so an empty list shows the entrance loader until AddItems reports the last
     * page.
     */
    boolean moreFeedExist = true;


    public TicketsRecyclerAdapter(List<SupportModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * isFinished true means no more pages. It clears the flag that adds the trailing loading row.
     * The caller has to notify the adapter, since nothing is notified here.
     */
    public void AddItems(List<SupportModel> AdsList, boolean isFinished) {
        this.moreFeedExist = !isFinished;
        list.addAll(AdsList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // MORE_LOADING and any other unmatched type fall through to the trailing loading row.
        if (viewType == user.khedmat.online.Helper.Enum.ENTER_LOADING.getValue()) {
            View ap = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_loader_enterance, parent, false);
            return new EnteranceHolder(ap);
        } else if (viewType == user.khedmat.online.Helper.Enum.LOADING_HOLDER.getValue()) {
            View ap = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user_ticket_raw, parent, false);
            return new RecViewHolder(ap);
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
            EmptyHolder cr = (EmptyHolder) holder;
            // The empty notice gets a fixed hint text here instead of the layout text.
            cr.ListInfo.setText("از طریق منو ⋮ بالا پیام جدید ایجاد کنید.");
            GeneralHelper.setMedTypeFace(cr.ListInfo);
        }

        /**
         * Detail
         */
        else if (holder.getClass() == RecViewHolder.class) {
            final RecViewHolder cr = (RecViewHolder) holder;
            // This is always a real item, because the position equal to list.size() is typed
            // MORE_LOADING.
            final SupportModel model = list.get(position);

            // bind must run before the reply-state block below, because that block can overwrite
            // the reply text bind has just set.
            cr.bind(model);
            // The expanded state lives on the model, not the holder, so it survives view reuse.
            // notifyItemChanged makes bind run again and apply the new state. The position is the
            // one captured when this row was bound.
            holder.itemView.setOnClickListener(v -> {
                model.setExpanded(!model.isExpanded());
                notifyItemChanged(position);
            });


            if (!model.getSupportText().equals("null")) {
            }

            // A "null" or "noresponse" reply replaces the literal text that bind wrote into
            // replyText with the waiting message, and sets the waiting state.
            if (!model.getReplayText().equals("null") && !model.getReplayText().equals("noresponse")) {
                cr.stateText.setText("پشتیبان پاسخ داده است");
                cr.imgDepp.setVisibility(View.GONE);
                cr.imgDone.setVisibility(View.VISIBLE);

            } else {
                cr.imgDone.setVisibility(View.GONE);
                cr.imgDepp.setVisibility(View.VISIBLE);
                cr.stateText.setText("در دست بررسی...");
                cr.replyText.setText("برای پاسخ شکیبا باشید");

            }

        }
    }


    @Override
    public int getItemCount() {
        // For example, 0 items give 1 row. 4 items give 5 rows while more pages remain, and 4 rows
        // once the last page is in.
        if (list.size() != 0) {
            if (moreFeedExist) {
                return list.size() + 1;
            } else {
                return list.size();
            }
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 items and more pages, position 4 is MORE_LOADING. With no items, the single row
        // is ENTER_LOADING or EMPTY_HOLDER, depending on the flag.
        if (list.size() != 0) {
            if (position == list.size()) {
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
     * Holder for the first-load row. It builds a cancelable ProgressDialog with the MyTheme style
     * and the progress drawable from the adapter's context.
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
     * Holder for the trailing row. Its spinner is tinted with colorPrimary in SRC_IN mode, which
     * keeps the drawable's shape and recolours it.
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
     * Holder for an expandable ticket row. subItem is the part shown or hidden by the model's
     * expanded flag.
     */
    class RecViewHolder extends RecyclerView.ViewHolder {
        private TextView text1,text2,text3;
        private TextView stateText, idText, dateText;
        ImageView imgDepp, imgDone;
        private TextView tickText, replyText;
        private View subItem;


        public RecViewHolder(View itemView) {
            super(itemView);

            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            text3 = itemView.findViewById(R.id.text3);
            stateText = itemView.findViewById(R.id.stateText);
            idText = itemView.findViewById(R.id.idText);
            dateText = itemView.findViewById(R.id.dateText);
            imgDepp = itemView.findViewById(R.id.imgDepp);
            imgDone = itemView.findViewById(R.id.imgDone);
            tickText = itemView.findViewById(R.id.tickText);
            replyText = itemView.findViewById(R.id.replyText);
            subItem = itemView.findViewById(R.id.sub_item);

            // Typefaces are set once when the holder is created rather than on every bind, because
            // the holder keeps the same views while it is reused.
            GeneralHelper.setNurmalTypeFace(tickText,replyText,text2,text3, dateText, stateText, idText);
            GeneralHelper.setMedTypeFace(text1);



        }

        /**
         * Copies the model into the views. The message and reply are written as they are,
         * including literal texts such as "null". The id and date go through Utils.convertEnToPer.
         */
        public void bind(SupportModel model) {
            boolean expand = model.isExpanded();
            subItem.setVisibility(expand ? View.VISIBLE : View.GONE);
            tickText.setText(model.getSupportText());
            replyText.setText(model.getReplayText());
            // The id view is only updated when the id is non-null; the date is always converted
            // and set.
            if(model.getSupportId() != null){
                idText.setText(Utils.convertEnToPer(model.getSupportId()));
            }
            dateText.setText(Utils.convertEnToPer(model.getDataSupport()));

        }
    }
}
