/*
 * Shows a general-purpose full-screen dialog whose title, message and button labels come from the
 * caller, and reports button taps to a listener held in a static field. onCreate fills in the
 * texts and shows the title and each button only when its text is non-empty. It also decides
 * whether the user can close the dialog freely. Either button dismisses the dialog and then calls
 * the matching listener method. The caller must therefore register the listener with
 * getOnclickListener before a button is tapped.
 */
package user.khedmat.online.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

public class PublicDialog extends Dialog {

    LinearLayout btnNegative, btnPositive;
    TextView txtAccept, txtCancel,txttitle,txtDesc;
    ImageView imgClose;
    String desc,title,btnNegativeText,btnPositiveText;
    boolean isSetCancelable;
    private final Activity activity ;
    /**
     * Because this field is static, every instance shares the last listener registered.
     */
    private static IOnClickListener onClickListener ;
    public interface IOnClickListener
    {
        void positiveOnClickListener();
        void negativeOnClickListener();
    }
    public static void getOnclickListener(IOnClickListener onCListener)
    {
        onClickListener = onCListener;
    }

    /**
     * Pass empty strings, not null, for an unused title or button, because onCreate calls isEmpty
     * on title and both button texts.
     */
    public PublicDialog(@NonNull Activity activity,String title,String desc,boolean isSetCancelable ,String btnPositiveText,String btnNegativeText) {
        super(activity);
        this.desc = desc;
        this.title =title;
        this.btnNegativeText = btnNegativeText;
        this.btnPositiveText = btnPositiveText;
        this.isSetCancelable  = isSetCancelable;
        this.activity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_public);
        // The window fills the screen and has a transparent background, so only what the layout
        // itself draws is visible.
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txttitle = findViewById(R.id.txtitle);
        txtDesc = findViewById(R.id.txtDesc);
        imgClose = findViewById(R.id.imgClose);
        txtAccept = findViewById(R.id.txtAccept);
        txtCancel = findViewById(R.id.txtCancel);
        btnPositive = findViewById(R.id.btnPositive);
        btnNegative = findViewById(R.id.btnNegative);

        // true shows the close icon and leaves the dialog cancelable. false turns off cancelling
        // by the back key and by touching outside, and leaves the icon at its layout visibility.
        if (isSetCancelable){
            imgClose.setVisibility(View.VISIBLE);
        }else {
            setCancelable(false);
        }
        GeneralHelper.setMedTypeFace(txttitle);
        GeneralHelper.setNurmalTypeFace(txtDesc,txtAccept,txtCancel);
        txtCancel.setText(btnNegativeText);
        txtAccept.setText(btnPositiveText);
        txttitle.setText(title);
        txtDesc.setText(desc);
        // Each view is made visible only when its text is non-empty. For example, title "" with
        // positive text "OK" shows the positive button but leaves the title at its layout
        // visibility.
        if (!btnPositiveText.isEmpty()){
            btnPositive.setVisibility(View.VISIBLE);
        }
        if (!title.isEmpty()){
            txttitle.setVisibility(View.VISIBLE);
        }
        if (!btnNegativeText.isEmpty()){
            btnNegative.setVisibility(View.VISIBLE);
        }
        imgClose.setOnClickListener(
                view -> dismiss()
        );

        btnNegative.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the listener runs, the reverse of the
                        // order CommentBottomSheet uses for its accept button.
                        dismiss();
                        onClickListener.negativeOnClickListener();
                    }
                }
        );
        btnPositive.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        onClickListener.positiveOnClickListener();
                    }
                }
        );
    }
}
