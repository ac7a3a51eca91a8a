/*
 * Shows a RecyclerView of popular services, one image per row, and opens ExpertsListActivity with
 * the tapped row's subcode and title as extras. Title, SubCode and portfolioList are read at the
 * same adapter position. The row count comes from Title alone, so the other two must hold at least
 * as many entries. Every row reports one view type and is built as a MyViewHolder.
 */
package user.khedmat.online.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import user.khedmat.online.Activitys.ExpertsListActivity;
import user.khedmat.online.Helper.Enum;
import user.khedmat.online.R;

public class PopularServiceAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Parallel lists: a row's title and subcode share its index.
     */
    private List<String> Title, SubCode;
    private Activity context;
    private int type;
    /**
     * Drawable resource ids, one per row, at the row's position.
     */
    private int[] portfolioList;

    public PopularServiceAdapter(List<String>title, List<String>subcode, int[] portfolioList, Activity context) {
        this.portfolioList = portfolioList;
        this.Title = title;
        this.SubCode = subcode;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_service_item, parent, false);
        return new MyViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder holder1 = (MyViewHolder) holder;
        // The drawable is set as the view's background, not as its image source.
        holder1.imageView.setBackgroundResource(portfolioList[position]);

        // The listener keeps the position captured at bind time, so a click reads the index this
        // row had when it was last bound.
        holder1.layRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExpertsListActivity.class);
                intent.putExtra("subcode", SubCode.get(position));
                intent.putExtra("titleText", Title.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only Title sets the count. Shorter SubCode or portfolioList lists fail on the last rows.
        return Title.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same value, so RecyclerView keeps all rows in one recycling
        // pool.
        return Enum.LOADING_HOLDER.getValue();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the click target and the image once, when the row is created, so binding only sets
     * data.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layRoot;
        ImageView imageView;


        MyViewHolder(View view, int viewType) {
            super(view);
            layRoot = view.findViewById(R.id.layRoot);
            imageView = view.findViewById(R.id.imageView);
        }
    }

    class EndItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layRoot;

        public EndItemViewHolder(View itemView) {
            super(itemView);
            layRoot = itemView.findViewById(R.id.layRoot);
        }
    }
}
