/*
 * Shows a list of titled options that the user picks by tapping, either several at once in type 1
 * or one at a time in type 2. Selection lives in chosenItems and is reapplied on every bind, while
 * lastHolder tracks the row to grey out in single-choice mode. Each tap first reports the option's
 * position, id, rate, title and pre-tap state to the listener registered through
 * getIFreelancerStrengthAndWeaknes, then updates colours, border and the chosen set. The listener
 * must be registered before the first tap, since onClick calls it without a null check.
 */
package user.khedmat.online.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.FreelancerStrengthAndWeaknessModel;
import user.khedmat.online.R;

public class FreelancerStrengthAndWeaknessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Held by reference, so AddItems appends to the caller's list.
     */
    private List<FreelancerStrengthAndWeaknessModel> ordersList;
    private Context context;
    private boolean justOneItem = true;
    /**
     * 1 toggles each option on its own and 2 allows one choice; any other value only reports taps
     * and changes no colours.
     */
    private int type = 0;

    /**
     * Holder clicked most recently, or the one the chosen item was last bound to. It is used by
     * type 2 to grey out the previous choice.
     */
    MyViewHolder lastHolder = null;

    /** Items shown as chosen: each selected one in type 1, the last clicked one in type 2. */
    private final Set<FreelancerStrengthAndWeaknessModel> chosenItems = new HashSet<>();

    public FreelancerStrengthAndWeaknessAdapter(List<FreelancerStrengthAndWeaknessModel> ordersList,
                                                Context context,
                                                int type) {
        this.ordersList = ordersList;
        this.context = context;
        this.type = type;
    }

    private IFreelancerStrengthAndWeaknes iFreelancerStrengthAndWeaknes;

    /**
     * Despite its name this stores the listener; call it before any tap.
     */
    public void getIFreelancerStrengthAndWeaknes(IFreelancerStrengthAndWeaknes iFreelancerStrengthAndWeaknes) {

        this.iFreelancerStrengthAndWeaknes = iFreelancerStrengthAndWeaknes;
    }


    public void AddItems(List<FreelancerStrengthAndWeaknessModel> list) {
        ordersList.addAll(list);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_property_comment_raw, parent, false);
        return new MyViewHolder(view, viewType);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        initMyViewHolder(holder, position);
    }


    /**
     * This list has no header, so the adapter position indexes the list directly.
     */
    private void initMyViewHolder(RecyclerView.ViewHolder holder, int Pos) {

        int position = Pos;
        FreelancerStrengthAndWeaknessModel orderModel = ordersList.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        myViewHolder.txtTitle.setText(orderModel.getTitle());
        GeneralHelper.setNurmalTypeFace(myViewHolder.txtTitle);

        // A recycled holder takes this item's state, not the one of the item it showed before.
        boolean chosen = chosenItems.contains(orderModel);
        // In type 1, isEnabled true means not chosen, so the next tap selects. In type 2, the
        // chosen item's holder becomes lastHolder so that a tap elsewhere can grey it.
        if (type == 1)
            myViewHolder.isEnabled = !chosen;
        else if (chosen)
            lastHolder = myViewHolder;
        myViewHolder.txtTitle.setTextColor(context.getResources().getColor(chosen ? R.color.textColor : R.color.greyColor));
        myViewHolder.layRoot.setBackground(myViewHolder.itemView.getResources().getDrawable(chosen ? R.drawable.shape_border_blue : R.drawable.shape_border_grey_b5));

        myViewHolder.layRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Called before the state changes, so isEnabled is the pre-tap value: in type 1,
                // true means this tap selects. In type 2 it stays true, since only type 1 changes
                // it.
                iFreelancerStrengthAndWeaknes.getComment(position,
                        orderModel.getId(),
                        orderModel.getRate(),
                        orderModel.getTitle(),
                        myViewHolder.isEnabled);

                switch (type) {

                    case 1:

                        // Tapping a chosen option greys it, marks it unchosen and drops it from
                        // the set; tapping an unchosen one does the reverse.
                        if (!myViewHolder.isEnabled) {
                            myViewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.greyColor));
                            myViewHolder.layRoot.setBackground(myViewHolder.itemView.getResources().getDrawable(R.drawable.shape_border_grey_b5));
                            myViewHolder.isEnabled = true;
                            chosenItems.remove(orderModel);
                        } else {
                            myViewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.textColor));
                            myViewHolder.layRoot.setBackground(myViewHolder.itemView.getResources().getDrawable(R.drawable.shape_border_blue));
                            myViewHolder.isEnabled = false;
                            chosenItems.add(orderModel);
                        }

                        break;

                    case 2:

                        //برای اینه که یکی بیشتر نتونه انتخاب کنه
                        if (lastHolder != null) {

                            lastHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.greyColor));
                            lastHolder.layRoot.setBackground(myViewHolder.itemView.getResources().getDrawable(R.drawable.shape_border_grey_b5));
                        }


                        // Greying lastHolder first and then highlighting this row means that
                        // tapping the same row twice leaves it chosen. The set is cleared so that
                        // only this option is shown as chosen after a rebind.
                        myViewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.textColor));
                        myViewHolder.layRoot.setBackground(myViewHolder.itemView.getResources().getDrawable(R.drawable.shape_border_blue));
                        chosenItems.clear();
                        chosenItems.add(orderModel);


                        break;
                }

                // Set for every type, so in type 2 the next tap greys this row.
                lastHolder = myViewHolder;
            }
        });


    }


    @Override
    public int getItemCount() {

        return ordersList.size();
    }

    @Override
    public Filter getFilter() {

        return null;
    }


    /**
     * Caches the title and bordered layout of one option row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        LinearLayout layRoot;
        /**
         * Selection state of the item bound now, set from chosenItems on each bind.
         */
        private boolean isEnabled = true;

        MyViewHolder(View view, int viewType) {
            super(view);

            txtTitle = view.findViewById(R.id.txtTitle);
            layRoot = view.findViewById(R.id.layRoot);

        }
    }

    /**
     * Receives the tapped option's position, id, rate and title, and its isEnabled value from
     * before the tap.
     */
    public interface IFreelancerStrengthAndWeaknes {

        void getComment(int position, int id, int rate, String title, boolean isEnabled);

    }


}
