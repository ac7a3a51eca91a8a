/*
 * Shows a bottom sheet of skills through SkillsAdapter. When a row is tapped it opens
 * SendOrderActivity with that row's sub code and with the constructor's uniqueId passed as
 * freelnCode. Views are looked up after setContentView, listeners are attached next, and the
 * adapter is set last.
 */
package user.khedmat.online.Dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Activitys.SendOrderActivity;
import user.khedmat.online.Adapters.SkillsAdapter;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

public class SkillsBottomSheet extends BottomSheetDialog {
    ListView mListView;
    /**
     * Replaced by the constructor argument; row positions index straight into it, so it must be in
     * the same order as subNames.
     */
    List<String> subCodes = new ArrayList<>();
    Activity context;
    List<String> subNames ;
    SkillsAdapter adapter;
    TextView stxt0;
    LinearLayout layclose;
    String uniqueId;
    public SkillsBottomSheet(@NonNull Activity context, List<String> subCodes, List<String> subNames , String uniqueId) {
        super(context);
        this.context = context;
        this.subCodes = subCodes;
        this.subNames = subNames;
        this.uniqueId = uniqueId;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_skills);
        // The sheet spans the full width but is only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = findViewById(R.id.list_skills);
        // Must come after the findViewById above, because initListener attaches the item listener
        // to mListView.
        initialize();
        adapter = new SkillsAdapter(context,subCodes,subNames);
        mListView.setAdapter(adapter);
    }

    private void initialize() {
        stxt0 = findViewById(R.id.stxt0);
        layclose = findViewById(R.id.layclose);
        GeneralHelper.setMedTypeFace(stxt0);
        initListener();
    }

    private void initListener() {
        layclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkillsBottomSheet.this.dismiss();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row of an empty list opens nothing.
                if (subCodes.size() == 0)
                    return;
                Intent intent = new Intent(context , SendOrderActivity.class);
                // The tapped position indexes subCodes directly; for example, row 2 sends
                // subCodes.get(2).
                intent.putExtra("subCode",subCodes.get(position));
                intent.putExtra("freelnCode",uniqueId);
                getContext().startActivity(intent);

            }
        });
    }
}
