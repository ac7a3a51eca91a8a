/*
 * Fills a list of rows, each with an icon, a title and a subtitle taken at the same position from
 * one array and two lists. When Title is empty, the list shows a single row with a progress bar
 * instead. getItemViewType chooses between the two layouts from Title's emptiness alone, and
 * getView branches on that choice. The title, sub, icon and progressBar fields are reassigned on
 * every getView, so they point at the row built last, not at any fixed row.
 */
package user.khedmat.online.Adapters;

import static user.khedmat.online.Helper.Enum.EMPTY_HOLDER;
import static user.khedmat.online.Helper.Enum.LOADING_HOLDER;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

public class SetValueAdapter extends BaseAdapter {
    private Fragment mContext;
    /**
     * Overwritten by each getView call, so they only refer to the most recently built row.
     */
    TextView title, sub;
    ImageView icon;
    ProgressBar progressBar;
    private List<String> Title;
    private List<String> Sub;
    private int[] Icon;

    public SetValueAdapter(Fragment context, List<String> title, List<String> sub, int[] icon) {
        this.mContext = context;
        Title = title;
        Sub = sub;
        Icon = icon;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, the loading row. Zero titles give a count of 1.
        if (Title.size() != 0)
            return Title.size();
        else
            return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Equals the row count, with at least 1.
        if (Title.size() != 0)
            return Title.size();
        else
            return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on whether Title is empty, so all rows of one list share a type.
        return Title.size() != 0 ? LOADING_HOLDER.getValue() : EMPTY_HOLDER.getValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int holderType = getItemViewType(position);
        View finalConvertView;
        LayoutInflater layoutInflater = mContext.getLayoutInflater();
        if (holderType == EMPTY_HOLDER.getValue()) {//empty item
            // The one row shown while Title is empty; it holds a progress bar and no text.
            finalConvertView = layoutInflater.inflate(R.layout.cc_loader_recycle, parent, false);
            progressBar = finalConvertView.findViewById(R.id.MoreProgressBar);
        } else {
            finalConvertView = layoutInflater.inflate(R.layout.list_set_raw, parent, false);

            icon = finalConvertView.findViewById(R.id.imgIcon);
            title = finalConvertView.findViewById(R.id.txtTitle);
            sub = finalConvertView.findViewById(R.id.subTitle);

            // Sub and Icon are read at the same position, so both must be at least as long as
            // Title.
            title.setText(Title.get(position));
            sub.setText(Sub.get(position));
            icon.setBackgroundResource(Icon[position]);
            // The title and subtitle use two different typefaces.
            GeneralHelper.setNurmalTypeFace(title);
            GeneralHelper.setBYekanTypeFace(sub);
        }

        return finalConvertView;
    }

}
