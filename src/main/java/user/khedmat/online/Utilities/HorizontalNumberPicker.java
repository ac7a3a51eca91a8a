/*
 * A horizontal number input made of a text field between a decrease button and an increase button,
 * inflated from number_picker_horizontal. Each click reads the current text, adds the button's
 * step, clamps the result to [min, max], reports it to the registered INumberPicker and then
 * writes it back. A listener must be set through onClick(...) before any button is pressed. Both
 * bounds start at 0, so setMin and setMax must be called first, or every click yields 0.
 */
package user.khedmat.online.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;

public class HorizontalNumberPicker extends LinearLayout {
    private EditText edtNumber;

    /**
     * Max value
     */
    private int max;
    /**
     * Min value
     */
    private int min;

    private INumberPicker iNumberPicker;

    public void onClick(INumberPicker iNumberPicker)
    {
        this.iNumberPicker=iNumberPicker;
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.number_picker_horizontal, this);
        // The field is assigned inside the call, so the font is applied to the same view that
        // getValue and setValue use.
        GeneralHelper.setBYekanTypeFace(edtNumber = findViewById(R.id.edtNumber));
        findViewById(R.id.btnLess)
                .setOnClickListener(new AddHandler(-1));
        findViewById(R.id.btnMore)
                .setOnClickListener(new AddHandler(1));
    }

    /**
     * Empty or non-numeric text, such as "", throws NumberFormatException, which is logged, and
     * the method returns 0.
     */
    public int getValue() {
        if (edtNumber != null)
            try {
                return Integer.parseInt(edtNumber.getText().toString());
            } catch (NumberFormatException e) {
                Log.e("HorizontalNumberPicker", e.toString());
            }
        return 0;
    }

    public void setValue(int value) {
        if (edtNumber != null)
            edtNumber.setText(String.valueOf(value));
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }


    private class AddHandler implements OnClickListener {

        final int diff;

        public AddHandler(int diff) {
            this.diff = diff;
        }

        @Override
        public void onClick(View view) {
            // With min 1 and max 5, pressing more on "5" gives 6, which clamps to 5. Pressing less
            // on empty text gives 0 + (-1), which clamps to 1.
            int value = getValue() + diff;
            if (value < min)
                value = min;
            else if (value>max)
                value=max;

            // The listener runs before the field is updated, so during the callback the text still
            // shows the old value.
            iNumberPicker.getValue(value);

            edtNumber.setText(String.valueOf(value));
        }
    }


    public interface INumberPicker{
        void getValue(int val);
    }
}
