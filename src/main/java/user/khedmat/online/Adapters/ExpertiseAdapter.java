package user.khedmat.online.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

/**
 * One row per title, with the icon at the same index, so icons needs at least as many entries as
 * titles. type is the kind of list; both callers pass Enum.TASK_LIST, the only kind there is.
 */
public class ExpertiseAdapter extends BaseAdapter {
    private Fragment mContext;
    private List<String> Title;
    private int[] Icon;

    public ExpertiseAdapter(Fragment context, List<String> title, int[] icon, int type) {
        this.mContext = context;
        this.Title = title;
        this.Icon = icon;
    }

    @Override
    public int getCount() {
        return Title.size();
    }

    @Override
    public Object getItem(int position) {
        return Title.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.list_expertise_raw, parent, false);
        }
        ImageView icon = row.findViewById(R.id.imgIcon);
        TextView title = row.findViewById(R.id.txtTitle);
        icon.setImageResource(Icon[position]);
        title.setText(Title.get(position));
        GeneralHelper.setNurmalTypeFace(title);
        return row;
    }
}
