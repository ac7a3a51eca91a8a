/*
 * connectIds and connectSub are parallel lists. The row count comes from the ids, the item comes
 * from the texts, and getView pairs the two by position. A recycled row is reused as it is, so
 * both its icon and its text are set again on each call.
 */
package user.khedmat.online.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

/**
 * One row per contact. The contact id (0 call, 1 SMS, 2 chat, 3 profile, 4 web page) picks the
 * icon in icons and the row's text; call and SMS rows show the number, a web row the title before
 * the ':' of its "title:url".
 */
public class CallDetialAdapter extends BaseAdapter {
    private Activity context;
    private List<Integer> connectIds;
    private List<String> connectSub;
    private int[] icons;

    public CallDetialAdapter(Activity context, List<Integer> connectIds, List<String> connectSub, int[] icons) {
        this.context = context;
        this.connectIds = connectIds;
        this.connectSub = connectSub;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return connectIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw contact text, not the formatted row text.
        return connectSub.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = context.getLayoutInflater().inflate(R.layout.list_call_detail_raw, parent, false);
        ImageView icon = row.findViewById(R.id.imgIcon);
        TextView title = row.findViewById(R.id.txtTitle);
        int id = connectIds.get(position);
        // icons is indexed by the contact id, not by the position, so it needs an entry for the
        // largest id in connectIds.
        icon.setImageResource(icons[id]);
        title.setText(rowText(id, connectSub.get(position)));
        GeneralHelper.setNurmalTypeFace(title);
        return row;
    }

    private String rowText(int id, String value) {
        switch (id) {
            case 0:
                return "تماس با " + value;
            case 1:
                return "پیامک به " + value;
            case 2:
                return "چت با متخصص";
            case 3:
                return "صفحه متخصص";
            default:
                // Keeps the text before the first ':', so "Portfolio:site/page" shows "Portfolio";
                // a text with no ':' shows whole.
                return value.split(":")[0];
        }
    }
}
