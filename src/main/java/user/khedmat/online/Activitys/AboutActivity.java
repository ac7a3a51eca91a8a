/*
 * Shows the about screen: it inflates the layout, reads the stored application version from the
 * default shared preferences, sets two typefaces on its text views and makes the back image behave
 * like the system back key.
 */
package user.khedmat.online.Activitys;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;

public class AboutActivity extends AppCompatActivity {
    TextView t2About,t3About,p1About,p2About,p3About;
    ImageView backBtn;
    String getVersionCode="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which only find views in this inflated
        // layout.
        setContentView(R.layout.activity_about_us);
        // Falls back to an empty string when no version has been stored yet.
        getVersionCode= PreferenceManager.getDefaultSharedPreferences(AboutActivity.this).getString(Constants.APPLICATION_VERSION,"");
        t2About=(findViewById(R.id.t2About));
        t3About=(findViewById(R.id.t3About));
        p1About=(findViewById(R.id.p1About));
        p2About=(findViewById(R.id.p2About));
        p3About=(findViewById(R.id.p3About));
        backBtn=(findViewById(R.id.backBtn));

        GeneralHelper.setNurmalTypeFace(p2About,p3About);
        GeneralHelper.setMedTypeFace(p1About,t2About,t3About);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tap through the same back handling as the hardware or gesture back
                // action.
                onBackPressed();
            }
        });
    }
}
