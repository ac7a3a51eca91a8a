/*
 * A list adapter for service cards; each card shows a title and an image decoded from a Base64
 * string, and tapping it opens ExpertsListActivity for that service. When type is above 3,
 * getItemCount and getItemViewType both add one trailing item at position portfolioList.size().
 * That item gets a different layout. Tapping it plays a circular reveal and, for the types mapped
 * in loadTaskFragment, stores an id and label in the default shared preferences and then opens
 * CategoryActivity. The hosting fragment supplies the Context for Glide, intents and preferences,
 * and also starts the activities.
 */
package user.khedmat.online.RecyclerView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import user.khedmat.online.Activitys.CategoryActivity;
import user.khedmat.online.Activitys.ExpertsListActivity;
import user.khedmat.online.Helper.CirculeRevealHelper;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.ScreenImageModel;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.FileToBase64;

public class ServicesImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored by reference, so AddItems and the caller both change the same
     * list.
     */
    private List<ScreenImageModel> portfolioList;
    private Fragment fragment;
    /**
     * Values of 3 or less mean there is no trailing item. Larger values add the trailing item and
     * pick which id and label loadTaskFragment stores.
     */
    private int type;

    public ServicesImageRecyclerAdapter(List<ScreenImageModel> portfolioList, Fragment fragment, int type) {
        this.portfolioList = portfolioList;
        this.fragment = fragment;
        this.type = type;
    }

    /**
     * Nothing is notified here, so the caller has to tell the adapter about the inserted range
     * after this call.
     */
    public void AddItems(List<ScreenImageModel> list) {
        portfolioList.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only LOADING_HOLDER gets the service card layout; every other view type, which here is
        // END_ITEM, gets the end layout.
        if (viewType == user.khedmat.online.Helper.Enum.LOADING_HOLDER.getValue()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.services_recycler_item, parent, false);
            return new MyViewHolder(v, viewType);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.services_recycler_end_item, parent, false);
            return new EndItemViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by their exact runtime class, so a subclass of either holder
        // would match neither branch.
        if (holder.getClass() == EndItemViewHolder.class) {
            EndItemViewHolder cr = (EndItemViewHolder) holder;
            GeneralHelper.setNurmalTypeFace(cr.txt);
            cr.layRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reveal starts at the fixed point 100, 130 given to CirculeRevealHelper,
                    // and navigation is started in the same click.
                    setCirculeReveal(view, 100, 130);
                    loadTaskFragment();
                }
            });
        } else if (holder.getClass() == MyViewHolder.class) {
            MyViewHolder cr = (MyViewHolder) holder;
            // A position reaching this branch is always below portfolioList.size(), because the
            // one position equal to the size is bound as the end item.
            final ScreenImageModel model = portfolioList.get(position);
            GeneralHelper.setNurmalTypeFace(cr.txtDesc);

            cr.txtDesc.setText(model.getTitle());
            // The model keeps its image as Base64 text; when decoding gives null, the Glide load
            // is skipped.
            Bitmap bitmap = FileToBase64.DeCodeBase64(model.getImage());
            if (bitmap != null)
                Glide.with(fragment.getContext()).load(bitmap).into(cr.imageView);

            cr.layRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The subcode and title extras come from the model captured when this row was
                    // bound.
                    Intent intent = new Intent(fragment.getContext(), ExpertsListActivity.class);
                    intent.putExtra("subcode", model.getSubCode());
                    intent.putExtra("titleText", model.getTitle());
                    fragment.startActivity(intent);
                }
            });
        }
    }

    /**
     * Maps type to an id from 1 to 9 with a fixed label. For example, type 8 stores id 4 and its
     * label. Any type without a case, such as 3 or 7, falls to default, and the tap then only
     * plays the reveal.
     */
    private void loadTaskFragment() {
        switch (type) {
            case 4:
                loadTackFragment(1, "نظافت و شستشو");
                break;
            case 5:
                loadTackFragment(2, "تاسیسات ساختمان");
                break;
            case 6:
                loadTackFragment(3, "برق و لوازم\u200cخانگی");
                break;
            case 8:
                loadTackFragment(4, "ساختمان و دکوراسیون");
                break;
            case 9:
                loadTackFragment(5, "زیبایی و آراستگی");
                break;
            case 10:
                loadTackFragment(6, "دیجیتال و الکترونیک");
                break;
            case 12:
                loadTackFragment(7, "خودرو و حمل\u200cونقل");
                break;
            case 13:
                loadTackFragment(8, "آموزش و تدریس");
                break;
            case 14:
                loadTackFragment(9, "کسب\u200cوکار");
                break;
            default:
                break;
        }
    }

    private void loadTackFragment(int id, String sub) {
        // Both values are written before CategoryActivity is started. apply() updates the
        // in-memory preferences at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit().putInt(Constants.SHARED_HEAD_ID, id).apply();
        PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit().putString(Constants.SHARED_HEAD_NAME, sub).apply();
        Intent intent = new Intent(fragment.getContext(), CategoryActivity.class);
        fragment.startActivity(intent);

    }

    private void setCirculeReveal(View view, int x, int y) {
        new CirculeRevealHelper(view, R.color.lightColor, R.color.whiteColor).position(x, y).init();
    }

    @Override
    public int getItemCount() {
        // For example, with 5 items, type 2 gives 5 rows, while type 5 gives 6 rows whose last
        // row, position 5, is the end item.
        if (type <= 3) {
            return portfolioList.size();
        } else {
            return portfolioList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (type <= 3) {
            return user.khedmat.online.Helper.Enum.LOADING_HOLDER.getValue();
        } else {
            // position equals portfolioList.size() only for the extra row that getItemCount adds
            // when type is above 3.
            if (position == portfolioList.size()) {
                return user.khedmat.online.Helper.Enum.END_ITEM.getValue();
            } else {
                return user.khedmat.online.Helper.Enum.LOADING_HOLDER.getValue();
            }
        }
    }

    /**
     * Holder for a service card: the clickable root, the image target and the title text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layRoot;
        ImageView imageView;
        TextView txtDesc;

        MyViewHolder(View itemView, int viewType) {
            super(itemView);
            layRoot = itemView.findViewById(R.id.layRoot);
            imageView = itemView.findViewById(R.id.imageView);
            txtDesc = itemView.findViewById(R.id.txtDesc);
        }
    }

    /**
     * Holder for the trailing item, with its clickable root and its label.
     */
    class EndItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layRoot;
        TextView txt;

        public EndItemViewHolder(View itemView) {
            super(itemView);
            layRoot = itemView.findViewById(R.id.layRoot);
            txt = itemView.findViewById(R.id.txt);
        }
    }
}
