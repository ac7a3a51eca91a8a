/*
 * Lets the user pick the app's light, dark or system-following theme from a bottom-sheet list. The
 * rows come from GetValues.modesName through MyAdapter. A tap applies the night mode through
 * AppCompatDelegate and saves the tapped position under the "whichMode" preference. The sheet
 * stays open after a choice; only the close control dismisses it.
 */
package user.khedmat.online.Dialogs;

import static user.khedmat.online.Helper.Enum.SELECT_MODES;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import user.khedmat.online.Adapters.MyAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.GetValues;
import user.khedmat.online.R;

public class ModesBottomSheet extends BottomSheetDialog{
    ListView mListView;
    MyAdapter adapter;
    TextView stxt0;
    LinearLayout layclose;

    Activity context;

    public ModesBottomSheet(@NonNull Activity context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_modes);
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mListView = findViewById(R.id.list_skills);
        // initialize runs after mListView is assigned, because initListener attaches the item
        // click listener to it.
        initialize();
        adapter = new MyAdapter(context,GetValues.modesName(),SELECT_MODES.getValue());
        mListView.setAdapter(adapter);
    }

    private void initialize() {
        stxt0 = findViewById(R.id.stxt0);
        layclose = findViewById(R.id.layclose);
        GeneralHelper.setMedTypeFace(stxt0);
        initListener();
    }

    private void initListener() {

        layclose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int dUI;
                // The row position picks the mode: 0 is light, 1 is dark, and any other position,
                // for example 2, follows the system setting.
                switch (i){
                    case 0:
                        dUI = AppCompatDelegate.MODE_NIGHT_NO;
                        // setDefaultNightMode applies app-wide, and AppCompat recreates running
                        // activities so they take on the new mode.
                        AppCompatDelegate.setDefaultNightMode(dUI);
                        break;
                    case 1:
                        dUI = AppCompatDelegate.MODE_NIGHT_YES;
                        AppCompatDelegate.setDefaultNightMode(dUI);
                        break;
                    default:
                        AppCompatDelegate.setDefaultNightMode(
                                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        );
                        break;
                }

                // This saves the raw row position, so tapping row 2 stores 2 rather than a
                // night-mode constant. apply() writes to disk in the background.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("whichMode",i).apply();

            }
        });

    }
}
