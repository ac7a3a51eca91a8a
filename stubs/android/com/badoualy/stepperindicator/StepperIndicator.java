package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the stepper-indicator library's StepperIndicator (no registry here serves it).
 * A row of circles, one per page of a ViewPager (less its last page when that is kept as an end
 * page): the steps done and the current one filled, the rest outlined, joined by a line, with the
 * pager's page titles under them when labels are shown. It follows the pager's page, and a tap on
 * a step is reported to the step-click listeners.
 */
public class StepperIndicator extends View {
    public interface OnStepClickListener {
        void onStepClicked(int step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnStepClickListener> stepClickListeners = new ArrayList<>();
    private final float density = getResources().getDisplayMetrics().density;
    private final float radius = 10 * density;
    private ViewPager pager;
    private int stepCount;
    private int currentStep;
    private boolean showLabels = true;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go only to View here, so no styled colors, sizes or step count are read and
     * the colors below are fixed, unlike the library's StepperIndicator, which reads its own
     * styleable attributes.
     */
    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** keepLastPage: the pager's last page is an end page, shown as all steps done. */
    public void setViewPager(ViewPager viewPager, boolean keepLastPage) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("the ViewPager needs its adapter first");
        }
        pager = viewPager;
        stepCount = adapter.getCount() - (keepLastPage ? 1 : 0);
        currentStep = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentStep = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    public void showLabels(boolean show) {
        showLabels = show;
        requestLayout();
        invalidate();
    }

    public void addOnStepClickListener(OnStepClickListener listener) {
        stepClickListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius + 8 * density + (showLabels ? paint.getTextSize() + 4 * density : 0))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float stepX(int step) {
        float left = getPaddingLeft() + radius + 2 * density;
        float right = getWidth() - getPaddingRight() - radius - 2 * density;
        return stepCount < 2 ? (left + right) / 2 : left + (right - left) * step / (stepCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labels = showLabels ? paint.getTextSize() + 4 * density : 0;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - labels) / 2f;
        int accent = Color.rgb(0x00, 0x96, 0x88);
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < stepCount; i++) {
            float cx = stepX(i);
            if (i > 0) {
                paint.setColor(i <= currentStep ? accent : Color.LTGRAY);
                canvas.drawLine(stepX(i - 1) + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(i <= currentStep ? accent : Color.LTGRAY);
            paint.setStyle(i <= currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, i == currentStep ? radius : radius * 0.8f, paint);
            paint.setStyle(Paint.Style.FILL);
            CharSequence title = showLabels && pager != null ? pager.getAdapter().getPageTitle(i) : null;
            if (title != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(title.toString(), cx, cy + radius + 4 * density + paint.getTextSize(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stepCount == 0 || stepClickListeners.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int step = 0;
            for (int i = 1; i < stepCount; i++) {
                if (Math.abs(event.getX() - stepX(i)) < Math.abs(event.getX() - stepX(step))) {
                    step = i;
                }
            }
            performClick();
            for (OnStepClickListener listener : new ArrayList<>(stepClickListeners)) {
                listener.onStepClicked(step);
            }
        }
        return true;
    }
}
