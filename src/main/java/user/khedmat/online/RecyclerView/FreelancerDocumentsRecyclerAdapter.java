/*
 * Shows a freelancer's uploaded documents as image tiles, each drawn either from a picture picked
 * on the device or from a server image, with a caption set by the document's status.
 * onBindViewHolder picks the source by whether getBitmap is empty. A non-empty value is parsed as
 * a content URI and decoded through MediaStore; otherwise a URL is built from the base URL and
 * image name and loaded with Glide. Captions are set inline for local pictures and by
 * setTitleByStatus for server ones, and tapping a tile opens ShowImagesDialog for the same source
 * unless a server image is locked.
 */
package user.khedmat.online.RecyclerView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.List;

import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Dialogs.ShowImagesDialog;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Models.FreelancerDocumentModel;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

public class FreelancerDocumentsRecyclerAdapter extends RecyclerView.Adapter<FreelancerDocumentsRecyclerAdapter.MyViewHolder> {

   /**
    * The caller's list is held by reference, so AddItems also grows the caller's list.
    */
   private List<FreelancerDocumentModel> portfolioList;
   private Context context;
   private Activity activity;
   private int viewType;


    /**
     * activity is kept for opening dialogs, and context for colours, toasts and Glide.
     */
    public FreelancerDocumentsRecyclerAdapter(Activity activity,List<FreelancerDocumentModel> portfolioList, Context context) {
        this.portfolioList = portfolioList;
        this.activity = activity;
        this.context = context;
        this.viewType = viewType;

    }

    public void AddItems(List<FreelancerDocumentModel> list) {
        portfolioList.addAll(list);
    }





    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freelancer_document_item, parent, false);

        return new MyViewHolder(view, viewType);
    }





    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {


        final FreelancerDocumentModel pictureModel = portfolioList.get(position);

        GeneralHelper.setMedTypeFace(holder.txtDescPortfolio);

        // Set in both directions because a recycled holder keeps the previous item's icon state.
        if (pictureModel.isLock()) {
            holder.imgLock.setVisibility(View.VISIBLE);
        } else {
            holder.imgLock.setVisibility(View.GONE);
        }

        // A non-empty getBitmap marks a picture picked on the device; getBitmap must not be null,
        // as isEmpty is called on it.
        if (!pictureModel.getBitmap().isEmpty()) {

            setFreelancerImage(pictureModel.getBitmap(),holder);

            holder.txtDescPortfolio.setVisibility(View.VISIBLE);

            // For local pictures only status 0 shows the title; any other status shows the green
            // label that setTitleByStatus uses for status 2.
            if (pictureModel.getStatus()==0) {

                holder.txtDescPortfolio.setTextColor(context.getResources().getColor(R.color.textColorDark));
                holder.txtDescPortfolio.setText(pictureModel.getTitleDoc());
            }


            else {

                holder.txtDescPortfolio.setTextColor(context.getResources().getColor(R.color.appGreen));
                holder.txtDescPortfolio.setText("در حال بررسی");

            }
        }


        else {
            // Server images get their caption from setTitleByStatus, which changes visibility only
            // for non-zero statuses.
            setFreelancerImage(pictureModel.getBaseUrl(),pictureModel.getImageName(),holder);


            setTitleByStatus(pictureModel,holder);


        }

        // A new listener is attached on each bind and captures this position's model, so a
        // recycled tile opens its current document.
        holder.layRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!pictureModel.getBitmap().isEmpty()) {

                    new ShowImagesDialog(activity,pictureModel.getBitmap()).show();

                }

                else {
                    // The lock is checked only for server images; local pictures always open.
                    if (!pictureModel.isLock())
                        new ShowImagesDialog(activity,pictureModel.getImageName(),true).show();
                    else
                        Utils.showLongToast(context,"امکان نمایش قفل شده است");
                }


            }
        });


    }

    private void setTitleByStatus(FreelancerDocumentModel model,MyViewHolder holder) {

        // Status 0 shows the title in the dark colour and returns without changing visibility,
        // which keeps its layout or recycled value.
        if (model.getStatus()==0) {
            holder.txtDescPortfolio.setTextColor(context.getResources().getColor(R.color.textColorDark));
            holder.txtDescPortfolio.setText(model.getTitleDoc());
            return;
        }
        else {
            // Non-zero statuses force the caption visible. Status 3 gives a red label and 4 and 2
            // give green ones, while any other value, such as 1, gets the same text as 2 in the
            // dark colour.
            holder.txtDescPortfolio.setVisibility(View.VISIBLE);

            switch (model.getStatus()) {
                case 3:


                    holder.txtDescPortfolio.setTextColor(context.getResources().getColor(R.color.red));
                    holder.txtDescPortfolio.setText("رد شده است");

                    break;
                case 4:

                    holder.txtDescPortfolio.setTextColor(context.getResources().getColor(R.color.appGreen));
                    holder.txtDescPortfolio.setText("مورد تایید");
                    break;

                case 2:


                    holder.txtDescPortfolio.setTextColor(context.getResources().getColor(R.color.appGreen));
                    holder.txtDescPortfolio.setText("در حال بررسی");
                    break;

                default:

                    holder.txtDescPortfolio.setTextColor(context.getResources().getColor(R.color.textColorDark));
                    holder.txtDescPortfolio.setText("در حال بررسی");
                    break;
            }

        }

    }


    @Override
    public int getItemCount() {

        return portfolioList.size();

    }



    /**
     * Static, so holders keep no reference to the adapter; it only caches the tile's views.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView imgPortfolio,imgLock;
        TextView txtDescPortfolio;
        LinearLayout layRoot;

        MyViewHolder(View view, int viewType) {

            super(view);

            layRoot = view.findViewById(R.id.layRoot);
            imgPortfolio = view.findViewById(R.id.imgPortfolio);
            imgLock = view.findViewById(R.id.imgLock);
            txtDescPortfolio = view.findViewById(R.id.txtDescPortfolio);

        }
    }

    /**
     * Builds the URL as base/name.jpg, so base B and name N give B/N.jpg; a base URL holding the
     * literal text null skips loading.
     */
    private void setFreelancerImage(String baseUrl, String imageName,MyViewHolder holder) {

        if (!baseUrl.equals("null")) {


            String imageUrl = baseUrl + "/" + imageName + ".jpg";
            Glide.with(context).load(imageUrl).into(holder.imgPortfolio);
        }


    }

    /**
     * Decodes the picked picture synchronously through the app's content resolver and hands the
     * bitmap to Glide. The literal text null skips it, and an IOException is printed, leaving the
     * image view unchanged.
     */
    private void setFreelancerImage(String picUri, MyViewHolder holder) {

        if (!picUri.equals("null")) {
            try {

                Uri picUris = Uri.parse(picUri);
                Bitmap bmp = MediaStore.Images.Media.getBitmap(UserApp.context.getContentResolver(), picUris);
                Glide.with(context).load(bmp).into(holder.imgPortfolio);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }


}
