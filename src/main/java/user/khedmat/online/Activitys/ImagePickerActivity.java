/*
 * Runs a single pick for each launch. onCreate starts the gallery, or the camera once the camera
 * permission is held or granted. onActivityResult turns what came back into a Bitmap, passes it
 * through scaled and then save, and finishes with the file Uri or RESULT_CANCELED. Every option is
 * read again from the launching Intent when it is needed, and no state is kept in fields.
 */
package user.khedmat.online.Activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture with the camera ("image_picker_option" 0) or picks one from the gallery (1), and
 * returns it as a JPEG file in the app's cache: RESULT_OK with the file's Uri under "path". With
 * "set_bitmap_max_width_height" the picture is scaled down to fit "max_width" x "max_height";
 * "compression_quality" is the JPEG quality. It shows no screen of its own and crops nothing.
 */
public class ImagePickerActivity extends AppCompatActivity {
    /**
     * Request codes sent with each call; onActivityResult compares the first two to tell a camera
     * answer from a gallery answer.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the camera or gallery is already open from the first onCreate, so
        // returning here avoids launching a second one; its result still reaches onActivityResult.
        if (savedInstanceState != null)
            return;
        if (getIntent().getIntExtra("image_picker_option", 0) == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_GALLERY);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    private void takePicture() {
        // Without EXTRA_OUTPUT the camera hands the picture back in the result under "data".
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a denial and ends
        // the screen cancelled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // A cancelled pick, a missing Intent or an unknown request code leaves bitmap null, which
        // ends in RESULT_CANCELED below.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
                    // decodeStream returns null for data it cannot decode, which also leads to a
                    // cancelled result.
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Uri saved = bitmap == null ? null : save(scaled(bitmap));
        if (saved == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("path", saved);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private Bitmap scaled(Bitmap bitmap) {
        Intent intent = getIntent();
        if (!intent.getBooleanExtra("set_bitmap_max_width_height", false))
            return bitmap;
        int maxWidth = intent.getIntExtra("max_width", bitmap.getWidth());
        int maxHeight = intent.getIntExtra("max_height", bitmap.getHeight());
        // The smaller ratio makes both sides fit: a 4000x3000 picture with max 1000x1000 gives
        // min(0.25, 0.33) = 0.25 and becomes 1000x750. A missing max takes the picture's own size,
        // so only the other side limits it.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // A scale of 1 or more means the picture already fits, so it is never enlarged.
        if (scale >= 1)
            return bitmap;
        // Math.max keeps each side at least one pixel: 5000x10 fitted into 100x100 scales by 0.02,
        // so the height is 0.2, which rounds to 0 and is raised to 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private Uri save(Bitmap bitmap) {
        // Without the extra the JPEG is written at quality 100.
        int quality = getIntent().getIntExtra("compression_quality", 100);
        // The time in the name keeps a later pick from overwriting an earlier file in the cache.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure returns null, so onActivityResult reports RESULT_CANCELED.
            return null;
        }
        return Uri.fromFile(file);
    }
}
