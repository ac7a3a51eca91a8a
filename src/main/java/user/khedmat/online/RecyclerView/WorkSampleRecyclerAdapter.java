/*
 * Shows a freelancer's work-sample images in a RecyclerView, one card per WorkSampleModel with no
 * paging or extra row kinds. Each bind loads the sample's image into its card, or the no-photo
 * picture when the URL is the text "null". A tap on any card opens ShowImagesDialog over the whole
 * list. AddItems grows the caller's list in place and sends no change notification.
 */
package user.khedmat.online.RecyclerView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import coil.util.CoilUtils;

import java.util.List;

import user.khedmat.online.Dialogs.ShowImagesDialog;
import user.khedmat.online.Helper.ImageLoaderHelper;
import user.khedmat.online.Models.WorkSampleModel;
import user.khedmat.online.R;

public class WorkSampleRecyclerAdapter extends RecyclerView.Adapter<WorkSampleRecyclerAdapter.MyViewHolder> {

    private List<WorkSampleModel> portfolioList;
    /**
     * Declared as a Context but cast to Activity when a card is tapped, so the caller must pass an
     * Activity or the tap throws ClassCastException.
     */
    private Context context;

    public WorkSampleRecyclerAdapter(List<WorkSampleModel> portfolioList, Context context) {
        this.portfolioList = portfolioList;
        this.context = context;
    }

    /**
     * Appends to the list the constructor received. The caller must notify RecyclerView afterwards
     * for new cards to appear.
     */
    public void AddItems(List<WorkSampleModel> items) {
        portfolioList.addAll(items);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.freelancer_worksample_item, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        setFreelancerImage(portfolioList.get(position).getImageurl(), holder);

        // The dialog receives the full list, not just the tapped sample. The listener is replaced
        // on every bind.
        holder.layRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowImagesDialog((Activity) context, portfolioList).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return portfolioList.size();
    }

    private void setFreelancerImage(String ImgAddress, final MyViewHolder holder) {
        // The text "null" marks a sample without an image: a load still running for the recycled
        // holder is cancelled and the no-photo picture shown. A null reference here throws
        // NullPointerException.
        if (!ImgAddress.equals("null")) {
            // Example: "samples/12" becomes "samples/12.jpg". ic_loader and ic_no_photo are passed
            // along with it to ImageLoaderHelper.
            ImgAddress = ImgAddress + ".jpg";
            ImageLoaderHelper.loadImage(holder.imageView, ImgAddress,
                    R.drawable.ic_loader, R.drawable.ic_no_photo);
        } else {
            CoilUtils.clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_no_photo);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CardView layRoot;

        MyViewHolder(View itemView, int viewType) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            layRoot = itemView.findViewById(R.id.layRoot);

        }
    }


}
