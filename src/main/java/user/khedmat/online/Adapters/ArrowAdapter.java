package user.khedmat.online.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** A filterable list whose rows (R.layout.list_with_arrow) end with an arrow. */
public class ArrowAdapter<T> extends ArrayAdapter<T> {

    public ArrowAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
