/*
 * Shows a title-less prompt whose choices are forwarded to a listener kept in a static field. The
 * two-argument constructor can add a checkbox; without it, the attention text is replaced by a
 * fixed message. Accept and cancel each notify the listener and then close the dialog. Toggling
 * the checkbox saves its state under ASCK_AGAIN_LOCATION_POPUP in the default shared preferences
 * and notifies the listener.
 */
package user.khedmat.online.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;

public class OnLocationDialog extends Dialog implements View.OnClickListener {

    Button AcceptBtn,btnCansle;
    private Context context;
    Typeface typeface;
    TextView attention;
    CheckBox checkboxAsckAgain;
    boolean showCheckBox = false;
    /**
     * Because this field is static, every instance shares the last listener registered. It must be
     * set before any button or the checkbox is used.
     */
    private static IOnClickLister iOnClickLister;
    public interface IOnClickLister
    {
        void getOnClick();
        void getCansleClick();
        void getAsckAgainClick(boolean isSelected);
    }
    public static void getOnClickLister(IOnClickLister listener)
    {
        iOnClickLister = listener;
    }
    public OnLocationDialog(@NonNull Activity activity) {
        super(activity);
        context = activity;
    }
    /**
     * Pass true to show the checkbox; the single-argument constructor leaves showCheckBox false.
     */
    public OnLocationDialog(@NonNull Activity activity,boolean showCheckBox) {
        super(activity);
        context = activity;
        this.showCheckBox = showCheckBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_per_location);
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // The typeface is loaded from the app's assets on every onCreate and applied to both
        // buttons, the message and the checkbox.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/IRANSans.ttf");

        AcceptBtn = findViewById(R.id.AcceptBtn);
        btnCansle = findViewById(R.id.btnCansle);
        attention = findViewById(R.id.attention);
        checkboxAsckAgain = findViewById(R.id.checkboxAsckAgain);


        // When true, the checkbox is made visible and the layout's message is kept. When false,
        // the message is overwritten and the checkbox keeps its layout visibility.
        if (showCheckBox) {
            checkboxAsckAgain.setVisibility(View.VISIBLE);
        }else {
            attention.setText("موقعیت مکانی شما غیرفعال است.برای استفاده از سرویس متخصص ها لطفا فعال کنید");
        }

        checkboxAsckAgain.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The preference is written before the listener is told, and apply()
                        // updates the in-memory value at once, so the listener sees the new value.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Constants.ASCK_AGAIN_LOCATION_POPUP,b).apply();
                        iOnClickLister.getAsckAgainClick(b);
                    }
                }
        );
        btnCansle.setTypeface(typeface);
        AcceptBtn.setTypeface(typeface);
        attention.setTypeface(typeface);
        checkboxAsckAgain.setTypeface(typeface);
        AcceptBtn.setOnClickListener(this);
        btnCansle.setOnClickListener(this);

    }
    public void onClick(View v) {
        // Both buttons reach this method through setOnClickListener(this) and are told apart by
        // view id. In each case the callback runs before dismiss.
        switch (v.getId()) {
            case R.id.AcceptBtn:
                AcceptBtn.setPressed(true);
                iOnClickLister.getOnClick();
                dismiss();
                break;
            case R.id.btnCansle:
                AcceptBtn.setPressed(true);
                iOnClickLister.getCansleClick();
                dismiss();
                break;
            default:
                break;
        }
    }
}
