/*
 * shown() picks the list that every read goes through: the filtered list while a filter is in
 * force, else the caller's list. getFilter matches on a worker thread, and publishResults swaps
 * filtered on the UI thread, so getCount and getItem change together.
 */
package user.khedmat.online.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Helper.Enum;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

/**
 * A filterable list of strings. The caller's list is kept by reference, so names it adds later
 * show once the list is redrawn. The row layout follows the Enum type the caller passes.
 */
public class MyAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int type;
    private List<String> items;
    /**
     * null means no filter is in force and every item shows.
     */
    private List<String> filtered;

    public MyAdapter(Context context, List<String> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    /** Shows the given list, unfiltered. */
    public void AddItems(List<String> list, boolean reset) {
        items = list;
        // With reset false, a filter in force stays, so rows of the new list show only after the
        // filter runs again.
        if (reset) filtered = null;
        notifyDataSetChanged();
    }

    private List<String> shown() {
        return filtered == null ? items : filtered;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public String getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is chosen only when a row is inflated; since type is fixed for each
            // adapter, recycled rows already have the right one. Any other type uses
            // list_other_raw.
            int layout = R.layout.list_other_raw;
            if (type == Enum.HISTORY_LIST.getValue()) layout = R.layout.list_history_raw;
            else if (type == Enum.SEARCH_ADAPTER.getValue()) layout = R.layout.list_search_raw;
            else if (type == Enum.SELECT_MODES.getValue()) layout = R.layout.list_modes_raw;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        TextView title = convertView.findViewById(R.id.txtTitle);
        GeneralHelper.setNurmalTypeFace(title);
        title.setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> result = new ArrayList<>();
                // contains is case-sensitive and null items are skipped: "ab" over ["abc", "xab",
                // null, "b"] keeps "abc" and "xab".
                for (String item : items)
                    if (item != null && item.contains(constraint)) result.add(item);
                FilterResults results = new FilterResults();
                // An empty constraint gives null, which shown() reads as no filter, so clearing
                // the text shows the whole list.
                results.values = constraint.length() == 0 ? null : result;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filtered = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
