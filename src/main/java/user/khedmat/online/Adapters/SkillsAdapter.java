/*
 * Lists skill names, one text row each. subcodes sets the row count and getItem returns the code
 * at a position, while the shown text comes from subnames at that same position. An empty subcodes
 * list yields one blank row.
 */
package user.khedmat.online.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

public class SkillsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Parallel lists: the name at an index belongs to the code at that index.
     */
    private List<String> subnames, subcodes;

    public SkillsAdapter(Context context, List<String> subcodes, List<String> subnames) {
        this.context = context;
        this.subcodes = subcodes;
        this.subnames = subnames;
    }

    @Override
    public int getCount() {
        // An empty list still gives one row, so the list is never blank.
        if (subcodes.size() != 0)
            return subcodes.size();
        else
            return 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the code, not the displayed name, for the row.
        return subcodes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View holder;

        // A fresh row is inflated on every call; the recycled view is not reused.
        holder = LayoutInflater.from(context).inflate(R.layout.list_subtask_raw, viewGroup, false);
        TextView tvName = holder.findViewById(R.id.tvName);
        // The placeholder row of an empty list stays blank.
        if (subcodes.size() != 0)
            tvName.setText(subnames.get(position));
        GeneralHelper.setNurmalTypeFace(tvName);

        return holder;
    }
}
