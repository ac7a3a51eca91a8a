/*
 * Lists a user's orders in a RecyclerView with paging, and fills each row from the order's status
 * code. A non-empty list gets one row per order, plus a trailing loader while more pages remain.
 * An empty list gets a single row: an entrance loader, or an empty state whose button starts
 * CategoryActivity. Each order row shows the task name, the request number, and a date followed by
 * the time-slot label from getTitleStatus. setOrderStatus then picks the visible panels and texts
 * from the status and the offer count. Taps start OffersReceiveActivity or OrderFeedBackActivity
 * depending on the status, and AddItems grows the caller's list in place without notifying
 * RecyclerView.
 */
package user.khedmat.online.RecyclerView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import user.khedmat.online.Activitys.CategoryActivity;
import user.khedmat.online.Activitys.OffersReceiveActivity;
import user.khedmat.online.Activitys.OrderFeedBackActivity;
import user.khedmat.online.Helper.Enum;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.UserOrderListModel;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

public class UserOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    private List<UserOrderListModel> ordersList;
    private Activity context;
    /**
     * Stored inverted from the isFinished argument, in both the constructor and AddItems. True
     * means more pages remain, which adds a loader row.
     */
    boolean moreFeedExist;

    public UserOrdersAdapter(List<UserOrderListModel> orderList, Activity context, boolean isFinished) {
        this.ordersList = orderList;
        this.context = context;
        this.moreFeedExist = !isFinished;
    }

    /**
     * Appends to the list object the constructor received and replaces moreFeedExist with
     * !isFinished. RecyclerView is not notified here, so the caller must do it afterwards.
     */
    public void AddItems(List<UserOrderListModel> orderList, boolean isFinished) {
        this.moreFeedExist = !isFinished;
        this.ordersList.addAll(orderList);
    }

    /**
     * ENTER_LOADING maps to cc_loader_enterance, LOADING_HOLDER to the order row, and EMPTY_HOLDER
     * to cc_empty_requests with its order button. Any other value, MORE_LOADING included, gets the
     * cc_loader_end footer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Enum.ENTER_LOADING.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_loader_enterance, parent, false);
            return new EnteranceHolder(itemView);
        } else if (viewType == Enum.LOADING_HOLDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_user_order_raw, parent, false);
            return new MyViewHolder(itemView, viewType);
        } else if (viewType == Enum.EMPTY_HOLDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_empty_requests, parent, false);
            return new EmptyHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cc_loader_end, parent, false);
            return new LoadingHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Loader holders are never bound. EnteranceHolder matches neither inner branch, so it also
        // passes through untouched.
        if (holder.getClass() != LoadingHolder.class) {
            if (holder.getClass() == EmptyHolder.class) {
                EmptyHolder emptHolder = (EmptyHolder) holder;
                GeneralHelper.setNurmalTypeFace(emptHolder.txt1);
                GeneralHelper.setMedTypeFace(emptHolder.btnOrder);
                // The button opens CategoryActivity with the extra "type" set to "Inquiry". The
                // listener is replaced on every bind.
                emptHolder.btnOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(context, CategoryActivity.class);
                        myIntent.putExtra("type", "Inquiry");
                        context.startActivity(myIntent);
                    }
                });
            } else if (holder.getClass() == MyViewHolder.class) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                // The position is the list index because order rows exist only below
                // ordersList.size(). The model is final so the two click listeners below capture
                // this row's order; they are recreated on each bind, so a recycled holder acts on
                // its current order.
                final UserOrderListModel model = ordersList.get(position);
                GeneralHelper.setNurmalTypeFace(myHolder.txtSkillName, myHolder.txtDate, myHolder.txtOrderDesc, myHolder.txtSee, myHolder.txtCentral,
                        myHolder.btnEnterComment);

                myHolder.txtSkillName.setText(model.getRequestTaskName());
                myHolder.txtReqNo.setText(model.getRequestNo());
                // Example: partTime 2 appends the "12 تا 16 ظهر" label after the done date and "
                // ساعت ". Both the date and the label go through Utils.convertEnToPer.
                myHolder.txtDate.setText(Utils.convertEnToPer(model.getDoneDate()) + " ساعت " + Utils.convertEnToPer(getTitleStatus(model.getPartTime())));

                // Panel visibility and the status texts depend only on the status and
                // numberOffers, never on the fields set above.
                setOrderStatus(myHolder, model.getStatus(), model.getNumberOffers());

                // Statuses 5, 13 and 17 open the offers screen with requestNo. Statuses 7 and 9
                // open the feedback screen with uniqueCode, requestNo and status. Any other status
                // ignores the tap; these groups match the case groups in setOrderStatus.
                myHolder.layRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (model.getStatus() == 5 || model.getStatus() == 13 || model.getStatus() == 17) {
                            Intent myIntent = new Intent(context, OffersReceiveActivity.class);
                            myIntent.putExtra("requestNo", model.getRequestNo());
                            context.startActivity(myIntent);
                        } else if (model.getStatus() == 7 || model.getStatus() == 9) {
                            Intent myIntent = new Intent(context, OrderFeedBackActivity.class);
                            myIntent.putExtra("uniqueCode", model.getUniqueFreeln());
                            myIntent.putExtra("requestNo", model.getRequestNo());
                            myIntent.putExtra("status", model.getStatus());
                            context.startActivity(myIntent);
                        }
                    }
                });
                // Always opens the feedback screen with the same three extras as the status 7 and
                // 9 root tap, whatever the status. Whether users can reach it depends on the
                // visibility setOrderStatus gave the button.
                myHolder.btnEnterComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent myIntent = new Intent(context, OrderFeedBackActivity.class);
                        myIntent.putExtra("uniqueCode", model.getUniqueFreeln());
                        myIntent.putExtra("requestNo", model.getRequestNo());
                        myIntent.putExtra("status", model.getStatus());
                        context.startActivity(myIntent);
                    }
                });
            }
        }

    }

    /**
     * Switches the row between layCentral, which holds a single message, and layDetailsDesc, which
     * holds a description and the txtSee label. Only statuses 5 and 17 read numberOffers.
     * btnEnterComment's visibility is set only for statuses 1, 3, 10, 9 and 11; every other status
     * keeps whatever a previous bind left.
     */
    private void setOrderStatus(MyViewHolder myHolder, int status, int numberOffers) {
        // Holders are recycled: clear what only some statuses set.
        myHolder.imgSadPaper.setVisibility(View.GONE);
        myHolder.txtCentral.setText("");
        myHolder.txtOrderDesc.setText("");
        switch (status) {
            // Statuses 1, 3 and 10 show only the central panel, each with its own message, and
            // hide the details panel and the comment button.
            case 1: //لغو شده توسط کاربر
            case 3:
            case 10: //بسته شده
                myHolder.layCentral.setVisibility(View.VISIBLE);
                myHolder.layDetailsDesc.setVisibility(View.GONE);
                myHolder.txtCentral.setVisibility(View.VISIBLE);
                myHolder.btnEnterComment.setVisibility(View.GONE);
                if (status == 1)
                    myHolder.txtCentral.setText("درخواست شما لغو شد");
                else if (status == 3)
                    myHolder.txtCentral.setText("توسط اپراتور لغو شد");
                else if (status == 10)
                    myHolder.txtCentral.setText("درخواست شما بسته شد");
                break;
            // Statuses 5, 13 and 17 show the details panel with "مشاهده" as txtSee. Example:
            // status 5 with 3 offers gives "3 پیشنهاد دارید" after convertEnToPer, and with 0
            // offers gives the waiting text instead.
            case 5://در حال دریافت پیشنهاد
            case 13:
            case 17:
                myHolder.layDetailsDesc.setVisibility(View.VISIBLE);
                myHolder.layCentral.setVisibility(View.GONE);
                myHolder.txtSee.setText("مشاهده");
                myHolder.layDetailsDesc.setVisibility(View.VISIBLE);
                if (status == 5) {
                    if (numberOffers == 0)
                        myHolder.txtOrderDesc.setText("درحال دریافت پیشنهاد");
                    else
                        myHolder.txtOrderDesc.setText(Utils.convertEnToPer("" + numberOffers + " پیشنهاد دارید"));
                } else if (status == 13) {
                    myHolder.txtOrderDesc.setText(Utils.convertEnToPer("انتخاب متخصص"));
                } else {
                    // Status 17 with no offers shows imgSadPaper and writes the long message into
                    // txtCentral, leaving txtOrderDesc as cleared above. With offers, it shows the
                    // same text as status 13.
                    if (numberOffers == 0) {
                        myHolder.imgSadPaper.setVisibility(View.VISIBLE);
                        myHolder.txtCentral.setText("متاسفانه پیشنهادی دریافت نکردید.\n" +
                                "میتوانید با اعلام جزئیات بیشتر یا تغییر زمان دریافت خدمت، دوباره ثبت استعلام کنید.");
                    } else
                        myHolder.txtOrderDesc.setText(Utils.convertEnToPer("انتخاب متخصص"));
                }
                break;
            // Status 7 shows only the details panel, with "ثبت" as txtSee. A root tap on this row
            // opens the feedback screen.
            case 7://به پایان رسید
                myHolder.layDetailsDesc.setVisibility(View.VISIBLE);
                myHolder.layCentral.setVisibility(View.GONE);
                myHolder.txtOrderDesc.setText(Utils.convertEnToPer("درخواست شما به پایان رسید؟"));
                myHolder.txtSee.setText("ثبت");
                break;
            // Status 9 shows both panels and is the only case that makes btnEnterComment visible.
            case 9:
                myHolder.layDetailsDesc.setVisibility(View.VISIBLE);
                myHolder.layCentral.setVisibility(View.VISIBLE);
                myHolder.imgSadPaper.setVisibility(View.GONE);
                myHolder.btnEnterComment.setVisibility(View.VISIBLE);
                myHolder.txtSee.setText("مشاهده");
                myHolder.txtCentral.setText("به این درخواست امتیاز نداده‌اید");
                myHolder.txtOrderDesc.setText("متخصص انتخاب شده");
                break;
            // Status 11 shows only the central confirmation message and hides the comment button.
            case 11: //ثبت نظر شده
                myHolder.layDetailsDesc.setVisibility(View.GONE);
                myHolder.layCentral.setVisibility(View.VISIBLE);
                myHolder.imgSadPaper.setVisibility(View.GONE);
                myHolder.btnEnterComment.setVisibility(View.GONE);
                myHolder.txtCentral.setText("ثبت نظر برای درخواست انجام شد");
                break;
            // Any other status hides both panels.
            default:
                myHolder.layDetailsDesc.setVisibility(View.GONE);
                myHolder.layCentral.setVisibility(View.GONE);
        }
    }

    /**
     * Maps partTime values 1 to 4 to four fixed hour-range labels. Every other value, 0 and
     * negatives included, returns the fallback label.
     */
    private String getTitleStatus(int partTime) {
        switch (partTime) {
            case 1://صبح
                return "9 تا 12 صبح";
            case 2://ظهر
                return "12 تا 16 ظهر";
            case 3://عصر
                return "16 تا 20 عصر";
            case 4://شب
                return "20 تا 23 شب";
            default:
                return "ثبت نشده";
        }
    }

    /**
     * Example: 8 orders still paging give 9 rows, and 8 finished orders give 8 rows. No orders
     * give 1 row.
     */
    @Override
    public int getItemCount() {
        return ordersList.size() != 0 ? moreFeedExist ? ordersList.size() + 1 : ordersList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the size is the footer row. An empty list shows the entrance
        // loader while more can come, otherwise the empty state with the order button.
        if (ordersList.size() != 0) {
            return (position == ordersList.size())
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

        LinearLayout layRoot, layDetailsDesc, layCentral;
        ImageView imgSadPaper;
        TextView txtCentral;
        Button btnEnterComment;
        TextView txtOrderDesc, txtSee;
        TextView txtSkillName, txtReqNo, txtDate;

        MyViewHolder(View itemView, int viewType) {
            super(itemView);
            layRoot = itemView.findViewById(R.id.layRoot);
            layDetailsDesc = itemView.findViewById(R.id.layDetailsDesc);
            layCentral = itemView.findViewById(R.id.layCentral);
            imgSadPaper = itemView.findViewById(R.id.imgSadPaper);
            txtCentral = itemView.findViewById(R.id.txtCentral);
            btnEnterComment = itemView.findViewById(R.id.btnEnterComment);
            txtOrderDesc = itemView.findViewById(R.id.txtOrderDesc);
            txtSee = itemView.findViewById(R.id.txtSee);

            txtSkillName = itemView.findViewById(R.id.txtSkillName);
            txtReqNo = itemView.findViewById(R.id.txtReqNo);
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
     * created. Its context must be the outer Activity.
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
        TextView txt1;
        Button btnOrder;
        public EmptyHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
            btnOrder = itemView.findViewById(R.id.btn_order);
        }
    }
}
