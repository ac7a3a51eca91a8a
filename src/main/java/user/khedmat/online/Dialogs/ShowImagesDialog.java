/*
 * Displays images full screen over a transparent window, in one of three modes picked by the
 * constructor used. The modes are a single image decoded from a content URI, a single image loaded
 * by name through ImageLoaderHelper, or a swipeable ViewPager of work-sample image URLs with a row
 * of page dots. onCreate chooses the mode from which of url and imageName is non-empty, hides the
 * view that mode does not use, and makes both the close icon and the root layout dismiss the
 * dialog. In slider mode the dot row is rebuilt from imgList whenever a page is selected.
 */
package user.khedmat.online.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Adapters.SlideImageAdapter;
import user.khedmat.online.Helper.ImageLoaderHelper;
import user.khedmat.online.Models.WorkSampleModel;
import user.khedmat.online.R;

public class ShowImagesDialog extends Dialog {
    ImageView imgClose;
    ImageView imageView;
    String imageName = "";
    LinearLayout layRoot;
    LinearLayout dotLay;
    ViewPager reqSlide;
    /**
     * Empty unless the URI constructor supplied it; a non-empty value takes priority over the
     * other modes in onCreate.
     */
    String url = "";

    /**
     * Filled from listImg in onCreate; its size sets how many indicator dots are drawn.
     */
    ArrayList<String> imgList = new ArrayList<>();
    int dotsCount;
    private ImageView[] dots;
    List<WorkSampleModel> listImg;
    Activity activity;


    public ShowImagesDialog(Activity con, String url) {
        super(con);
        this.activity = con;
        this.context = con;
        this.url = url;


    }

    /**
     * Slider mode: url and imageName stay empty, which sends onCreate to the ViewPager branch that
     * reads listImg.
     */
    public ShowImagesDialog(Activity con, List<WorkSampleModel> listImg) {
        super(con);
        this.activity = con;
        this.context = con;
        this.listImg = listImg;

    }

    /**
     * Named-image mode; the boolean only tells this constructor apart from the URI one, which has
     * the same String parameter, and it is not stored.
     */
    public ShowImagesDialog(Activity con, String imageName, boolean b) {
        super(con);
        this.activity = con;
        this.context = con;
        this.imageName = imageName;


    }


    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_freelancer_document_dialog);
        // The window is full size with a transparent background, so layRoot covers the screen and
        // a tap around the image reaches its dismiss listener.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        imageView = findViewById(R.id.imageView);
        imgClose = findViewById(R.id.imgClose);
        layRoot = findViewById(R.id.layRoot);
        reqSlide = findViewById(R.id.reqImgSlide);

        // Modes are tested in order: a non-empty url comes first, then an empty imageName means
        // slider mode, and otherwise the named image is shown; the last url check always holds
        // when reached because the first branch failed.
        if (!this.url.equals("")) {
            reqSlide.setVisibility(View.GONE);
            setFreelancerImage(url, imageView);
        } else if (imageName.equals("")) {

            imageView.setVisibility(View.GONE);
            for (int i = 0; i < listImg.size(); i++) {
                imgList.add(listImg.get(i).getImageurl());
            }
            SlideImageAdapter adapter = new SlideImageAdapter(imgList, context);
            reqSlide.setAdapter(adapter);
            // Draws the dots for page 0 now and keeps them in step with later swipes through the
            // listener below.
            initViewPager();


        } else if (url.equals("")) {
            reqSlide.setVisibility(View.GONE);
            setFreelancerImage(imageName, imageView, true);
        }
        layRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViewPager() {
        drawPageSelectionIndicators(0);


        reqSlide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                drawPageSelectionIndicators(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Skips loading when the name is the literal text "null"; otherwise it loads the name plus
     * ".jpg" (so "abc" becomes "abc.jpg"), passing the ic_loader and ic_no_photo drawables.
     */
    private void setFreelancerImage(String name, ImageView imageView, boolean isURL) {
        if (!name.equals("null")) {
            ImageLoaderHelper.loadImage(imageView,
                    name + ".jpg",
                    R.drawable.ic_loader,
                    R.drawable.ic_no_photo);
        }
    }

    /**
     * Decodes the whole bitmap synchronously through the content resolver before handing it to
     * Glide; if decoding throws IOException, the stack trace is printed and nothing is loaded into
     * imageView.
     */
    private void setFreelancerImage(String url, ImageView imageView) {

        if (!url.equals("null")) {
            try {
                Uri myUri = Uri.parse(url);
                Bitmap bitmap = null;

                bitmap = MediaStore.Images.Media.getBitmap(UserApp.context.getContentResolver(), myUri);
                Glide.with(context).load(bitmap).into(imageView);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Rebuilds the whole dot row on each call: the old dots are removed (none on the first call,
     * when dotLay is still null), then one ImageView per entry in imgList is added, with the
     * selected drawable only at mPosition. With 3 images and mPosition 1, the row reads
     * unselected, selected, unselected.
     */
    private void drawPageSelectionIndicators(int mPosition) {


        if (dotLay != null) {
            dotLay.removeAllViews();
        }
        dotLay = findViewById(R.id.viewPagerCountDots);
        dotsCount = imgList.size();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {

            dots[i] = new ImageView(getContext());
            if (i == mPosition)
                dots[i].setImageDrawable(getContext().getResources().getDrawable(R.drawable.item_selected));
            else
                dots[i].setImageDrawable(getContext().getResources().getDrawable(R.drawable.item_unselected));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels, 6 on each side, which spaces the dots apart.
            params.setMargins(6, 0, 6, 0);

            dotLay.addView(dots[i], params);

        }

    }


}
