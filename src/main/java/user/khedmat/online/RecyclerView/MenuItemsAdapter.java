/*
 * Lists menu entries, each a title with an icon, and reports which entry was tapped. titles and
 * icons are parallel: row i shows titles[i] and icons[i]. The row count comes from titles alone,
 * so icons needs at least as many entries. A listener must be set through getItem before any row
 * is tapped.
 */
package user.khedmat.online.RecyclerView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

public class MenuItemsAdapter extends RecyclerView.Adapter<MenuItemsAdapter.RecyclerViewHolder> {
    // store list of menu items, icon resources and context
    private List<String> titles;
    private int[] icons;
    private Context mcontext;
    private IMenuClickListener iMenuClickListener;

    public interface IMenuClickListener{
        void getClickListener(int itemId, String title);
    }

    /**
     * Stores the listener that every row's click goes to; a later call replaces the earlier one.
     */
    public void getItem(IMenuClickListener iMenuClickListener){
        this.iMenuClickListener = iMenuClickListener;
    }

    public MenuItemsAdapter(List<String> titles, int[] icons, Context mcontext) {
        this.titles = titles;
        this.icons = icons;
        this.mcontext = mcontext;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false);
        return new RecyclerViewHolder(view);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV;
        private ImageView iconIV;
        private LinearLayout itemLay;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.title);
            iconIV = itemView.findViewById(R.id.icon);
            itemLay = itemView.findViewById(R.id.itemLay);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.titleTV.setText(titles.get(position));
        // setBackgroundResource draws the icon as the view's background rather than as its image
        // content.
        holder.iconIV.setBackgroundResource(icons[position]);
        GeneralHelper.setNurmalTypeFace(holder.titleTV);
        // The id is one-based, so a tap on the third row reports 3 with its title. The position is
        // the one fixed when the row was bound.
        holder.itemLay.setOnClickListener(v -> iMenuClickListener.getClickListener(position+1, titles.get(position)));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }


}
