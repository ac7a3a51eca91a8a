/*
 * Shows a title-less dialog that offers the camera or the gallery as the photo source. On a tap it
 * starts ImagePickerActivity for a result on the hosting Activity and then closes itself. The type
 * passed to the constructor picks the crop aspect ratio, size limits and compression quality,
 * which are sent as intent extras. Camera and gallery use identical presets and differ only in the
 * image_picker_option value. The picker's outcome comes back to that Activity's onActivityResult
 * under request code 100.
 */
package user.khedmat.online.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import user.khedmat.online.Activitys.ImagePickerActivity;
import user.khedmat.online.R;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    TextView cameraTxt;
    TextView GalleryTxt;
    TextView alertTitle;
    /**
     * Holds the Activity given to the constructor, so the casts to Activity before
     * startActivityForResult always succeed.
     */
    private Context context;
    /**
     * Request code for every picker launch; the hosting Activity gets this code back together with
     * the picker's result.
     */
    public static final int REQUEST_IMAGE = 100;
    /**
     * Preset selector read by both launch methods: 1, 2, 3 or 5, and 4 each choose specific crop
     * settings, and any other value falls to the default 1:1 crop with no size or quality extras.
     */
    int TypeImaeg;

    public SelectPhotoDialog(Activity context, int type) {
        super(context);
        this.context = context;
        this.TypeImaeg = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_photo_dialog);
        // The font is loaded from assets on every onCreate and applied to all three text views;
        // createFromAsset throws if the asset path does not exist.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRANSans.ttf");
        cameraTxt = findViewById(R.id.cameraTxt);
        GalleryTxt = findViewById(R.id.GalleryTxt);
        alertTitle = findViewById(R.id.alertTitle);
        cameraTxt.setTypeface(typeface);
        GalleryTxt.setTypeface(typeface);
        alertTitle.setTypeface(typeface);
        // Only the two option texts get this dialog as their listener, so the title does not
        // respond to taps.
        cameraTxt.setOnClickListener(this);
        GalleryTxt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The view id decides the source; a click from any other view matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.cameraTxt:
                cameraTxt.setPressed(true);
                // The dialog closes right after the picker is started, so it is already gone when
                // the user comes back from the picker.
                launchCameraIntent();
                dismiss();
                break;
            case R.id.GalleryTxt:
                launchGalleryIntent();
                dismiss();
                break;
        }
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        // 1 = pick from gallery
        intent.putExtra("image_picker_option", 1);

        // Every preset locks the crop to the ratio set below; for example, type 2 gives a 14:9
        // frame.
        intent.putExtra("lock_aspect_ratio", true);
        switch (TypeImaeg) {
            case 1:

                intent.putExtra("aspect_ratio_x", 1);
                intent.putExtra("aspect_ratio_Y", 1);
                intent.putExtra("compression_quality", 20);
                break;
            // Types 3 and 5 share this branch: a 10:14 crop, the bitmap capped at 1920 by 1080,
            // and quality 90.
            case 5:
            case 3:

                intent.putExtra("set_bitmap_max_width_height", true);
                intent.putExtra("aspect_ratio_x", 10);
                intent.putExtra("aspect_ratio_Y", 14);
                intent.putExtra("max_width", 1920);
                intent.putExtra("max_height", 1080);
                intent.putExtra("compression_quality", 90);


                break;

            // Type 2 uses a 14:9 crop capped at 720 by 1080, with quality 90.
            case 2:
                intent.putExtra("set_bitmap_max_width_height", true);
                intent.putExtra("aspect_ratio_x", 14);
                intent.putExtra("aspect_ratio_Y", 9);
                intent.putExtra("max_width", 720);
                intent.putExtra("max_height", 1080);
                intent.putExtra("compression_quality", 90);

                break;
            // Type 4 starts the picker here and returns, so the launch after the switch is skipped
            // and the intent goes out once; otherwise it matches type 1 but with quality 30.
            case 4:
                intent.putExtra("aspect_ratio_x", 1);
                intent.putExtra("aspect_ratio_Y", 1);
                intent.putExtra("compression_quality", 30);
                ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
                return;

            // Unknown types get only the 1:1 lock; no compression or size extras are added.
            default:
                intent.putExtra("aspect_ratio_x", 1);
                intent.putExtra("aspect_ratio_Y", 1);

        }
        ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Builds the same preset extras as launchGalleryIntent but with picker option 0, so a change
     * to one preset table needs the same change in the other.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        // 0 = capture with camera
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        switch (TypeImaeg) {
            case 1:

                intent.putExtra("aspect_ratio_x", 1);
                intent.putExtra("aspect_ratio_Y", 1);
                intent.putExtra("compression_quality", 20);
                break;


            case 5:
            case 3:

                intent.putExtra("set_bitmap_max_width_height", true);
                intent.putExtra("aspect_ratio_x", 10);
                intent.putExtra("aspect_ratio_Y", 14);
                intent.putExtra("max_width", 1920);
                intent.putExtra("max_height", 1080);
                intent.putExtra("compression_quality", 90);


                break;

            case 2:

                intent.putExtra("set_bitmap_max_width_height", true);
                intent.putExtra("aspect_ratio_x", 14);
                intent.putExtra("aspect_ratio_Y", 9);
                intent.putExtra("max_width", 720);
                intent.putExtra("max_height", 1080);
                intent.putExtra("compression_quality", 90);
                break;
            case 4:
                intent.putExtra("aspect_ratio_x", 1);
                intent.putExtra("aspect_ratio_Y", 1);
                intent.putExtra("compression_quality", 30);


                ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
                return;
            default:
                intent.putExtra("aspect_ratio_x", 1);
                intent.putExtra("aspect_ratio_Y", 1);

        }


        ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
    }

}
