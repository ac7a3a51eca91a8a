/*
 * Feeds a ListView from two lists read at the same index: titles, and images that are either the
 * text "null" or a Base64 string. When the title list is empty, the adapter reports one row and
 * draws it with a loader layout instead of a task row. getCount, getItemViewType and getView all
 * branch on whether Title is empty. For every row to bind, the image list must be at least as long
 * as the title list.
 */
package user.khedmat.online.Adapters;

import static user.khedmat.online.Helper.Enum.EMPTY_HOLDER;
import static user.khedmat.online.Helper.Enum.LOADING_HOLDER;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.List;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.FileToBase64;

public class TaskAdapter extends BaseAdapter {
    private Fragment mContext;
    /**
     * Title sets the row count, and imge is read at the same positions, so the two lists must stay
     * aligned.
     */
    private List<String> Title;
    private List<String> imge;

    /**
     * These hold the views of the row bound most recently, and each getView call overwrites them.
     */
    ImageView imgIcon;
    TextView title;
    ProgressBar progressBar;
    ConstraintLayout layRoot;


    public TaskAdapter(Fragment c, List<String> title, List<String> imgs) {
        this.mContext = c;
        this.Title = title;
        this.imge = imgs;
    }
    @Override
    public int getCount() {
        // With no titles one row is still reported, so an empty list gives a count of 1 and the
        // placeholder gets a slot.
        if(Title.size() != 0) {
            return Title.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        if(Title.size() != 0) {
            return Title.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In a non-empty list every position maps to LOADING_HOLDER, which getView draws as a task
        // row. Only the empty case yields EMPTY_HOLDER.
        if (Title.size()!=0) {
            return LOADING_HOLDER.getValue();
        }
        return EMPTY_HOLDER.getValue();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        View listItem;
        int rcvType = getItemViewType(position);

        LayoutInflater inflater = mContext.getLayoutInflater();

        if (rcvType == EMPTY_HOLDER.getValue()) {
            listItem = inflater.inflate(R.layout.cc_loader_recycle, viewGroup, false);

            progressBar = listItem.findViewById(R.id.MoreProgressBar);
            layRoot = listItem.findViewById(R.id.layRoot);

            // The handler is empty, so tapping the placeholder triggers no action.
            layRoot.setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


        } else {
            listItem = inflater.inflate(R.layout.list_task_raw, viewGroup, false);
            imgIcon = listItem.findViewById(R.id.imgIcon);
            title = listItem.findViewById(R.id.txtTitle);
            GeneralHelper.setNurmalTypeFace(title);
            title.setText(Title.get(position));
            String imgStr = imge.get(position);
            // The literal text "null" marks a missing image and selects the bundled gallery icon.
            // Any other value is decoded from Base64 into a Bitmap and handed to Glide.
            if (!imgStr.equals("null")){
                Bitmap bitmap = FileToBase64.DeCodeBase64(imgStr);
                Glide.with(mContext)
                        .load(bitmap)
                        .into(imgIcon);
            }else {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.drawable.ic_gallery_outline))
                        .into(imgIcon);
            }
        }
        return listItem;
    }
}
