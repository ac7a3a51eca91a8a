/*
 * titles sets the row count and values is read at the same position, so values must be at least as
 * long as titles. getView fills a new or recycled row with both texts, the title in the medium
 * typeface and the value in the normal one. getItem returns the value, not the title.
 */
package user.khedmat.online.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

/**
 * Title and value rows; values holds the value at the same index as its title.
 */
public class OfferDetailsAdapter extends BaseAdapter {
    private Activity context;
    private List<String> titles;
    private List<String> values;

    public OfferDetailsAdapter(Activity context, List<String> titles, List<String> values) {
        this.context = context;
        this.titles = titles;
        this.values = values;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = context.getLayoutInflater().inflate(R.layout.list_order_detail_raw, parent, false);
        TextView txtTitle = row.findViewById(R.id.txtTitle);
        TextView txtDetails = row.findViewById(R.id.txtDetails);
        txtTitle.setText(titles.get(position));
        txtDetails.setText(values.get(position));
        GeneralHelper.setMedTypeFace(txtTitle);
        GeneralHelper.setNurmalTypeFace(txtDetails);
        return row;
    }
}
