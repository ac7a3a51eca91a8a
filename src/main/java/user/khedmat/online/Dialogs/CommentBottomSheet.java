/*
 * Shows a confirmation bottom sheet and reports acceptance through a listener held in a static
 * field. A caller registers the listener with the static getValue method, then shows an instance.
 * Tapping accept sends true to that listener and closes the sheet. The two close controls only
 * dismiss it, with no callback.
 */
package user.khedmat.online.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

public class CommentBottomSheet extends BottomSheetDialog {

    Activity activity ;
    LinearLayout btnAccsept, btnClose,layclose;
    TextView txtTitle,txtCancel,txtAccept,commentText;
    Boolean isAgree;
    /**
     * Because this field is static, every instance shares one listener and the most recent
     * registration wins. It must be set before accept is tapped.
     */
    private static IGetValue iGetValue;

    public interface IGetValue
    {
        void getValue(Boolean value);

    }

    /**
     * Stores the listener that every later accept tap, in any instance, will call.
     */
    public static void getValue(IGetValue listener)
    {
        iGetValue = listener;
    }

    public CommentBottomSheet(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_comment);
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // initialize must run after setContentView, because it looks up views from that layout.
        initialize();

    }
    private void initialize() {


        txtTitle = findViewById(R.id.txtTitle);
        commentText = findViewById(R.id.commentText);
        txtAccept = findViewById(R.id.txtAccept);
        txtCancel = findViewById(R.id.txtCancel);

        btnAccsept = findViewById(R.id.btnAccsept);
        btnClose = findViewById(R.id.btnClose);
        layclose = findViewById(R.id.layclose);

        GeneralHelper.setNurmalTypeFace(txtTitle, txtCancel, txtAccept, commentText);
        initListener();
    }

    private void initListener() {
        btnAccsept.setOnClickListener(
                view ->
                {
                    // The listener runs before dismiss, so it executes while the sheet is still
                    // showing.
                    iGetValue.getValue(true);
                    dismiss();
                }

        );
        btnClose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layclose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

    }

}
