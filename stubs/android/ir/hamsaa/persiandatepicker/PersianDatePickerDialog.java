/*
 * Builds the dialog anew on each show() from the settings the chained setters store. The three
 * wheels are kept in fields so that every wheel change, setDate and the today button all go
 * through applyLimits, which resizes the month and day wheels for the year and month shown and
 * rewrites the title.
 */
package ir.hamsaa.persiandatepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * Stand-in for the Persian date picker library's PersianDatePickerDialog (no registry here serves
 * the library). A plain dialog with year, month and day wheels in the Solar Hijri calendar, a
 * title with the day picked, and OK, today and cancel buttons. OK hands the day to the listener's
 * onDateSelected; cancel, back or a tap outside calls onDismissed. A year, month or day of -1, -2
 * or -3 stands for this year, this month or this day (setInitDate(-1, -2, -3) is today). Limits:
 * years from the min to the max year; in the max year, months up to the max month when one is
 * set (above 0), and in that month days up to the max day. Title types: 0 none, 1 day month year,
 * 2 weekday day month year.
 */
public class PersianDatePickerDialog {
    private static final int THIS_YEAR = -1, THIS_MONTH = -2, THIS_DAY = -3;
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /** By Calendar.DAY_OF_WEEK, Sunday first. */
    private static final String[] WEEKDAYS = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنج‌شنبه", "جمعه", "شنبه"};

    private final Context context;
    private String positiveText = "تایید", negativeText = "انصراف", todayText = "امروز";
    private boolean todayVisible;
    private int minYear = 1300, maxYear = 1500, maxMonth, maxDay;
    private int initYear = THIS_YEAR, initMonth = THIS_MONTH, initDay = THIS_DAY;
    private Integer actionTextColor;
    private Typeface typeface;
    private int titleType = 1;
    private boolean showInBottomSheet;
    private PersianPickerListener listener;

    private final PersianCalendar today = new PersianCalendar();
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private TextView title;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) { positiveText = text; return this; }

    public PersianDatePickerDialog setNegativeButton(String text) { negativeText = text; return this; }

    public PersianDatePickerDialog setTodayButton(String text) { todayText = text; return this; }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) { todayVisible = visible; return this; }

    public PersianDatePickerDialog setMinYear(int year) { minYear = year; return this; }

    public PersianDatePickerDialog setMaxYear(int year) { maxYear = year; return this; }

    public PersianDatePickerDialog setMaxMonth(int month) { maxMonth = month; return this; }

    public PersianDatePickerDialog setMaxDay(int day) { maxDay = day; return this; }

    public PersianDatePickerDialog setInitDate(int year, int month, int day) {
        initYear = year;
        initMonth = month;
        initDay = day;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) { actionTextColor = color; return this; }

    public PersianDatePickerDialog setTypeFace(Typeface face) { typeface = face; return this; }

    public PersianDatePickerDialog setTitleType(int type) { titleType = type; return this; }

    public PersianDatePickerDialog setShowInBottomSheet(boolean bottomSheet) { showInBottomSheet = bottomSheet; return this; }

    public PersianDatePickerDialog setListener(PersianPickerListener pickerListener) { listener = pickerListener; return this; }

    private int resolve(int value) {
        switch (value) {
            case THIS_YEAR: return today.getPersianYear();
            case THIS_MONTH: return today.getPersianMonth();
            case THIS_DAY: return today.getPersianDay();
            default: return value;
        }
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(typeface);
        if (titleType != 0) {
            root.addView(title);
        }
        LinearLayout wheels = new LinearLayout(context);
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            picker.setOnValueChangedListener((p, oldValue, newValue) -> applyLimits());
        }
        root.addView(wheels);
        int min = resolve(minYear);
        yearPicker.setMaxValue(Math.max(min, resolve(maxYear)));
        yearPicker.setMinValue(min);
        setDate(resolve(initYear), resolve(initMonth), resolve(initDay));

        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        addButton(buttons, positiveText).setOnClickListener(v -> {
            PersianCalendar picked = new PersianCalendar();
            picked.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            dialog.dismiss();
            if (listener != null) {
                listener.onDateSelected(picked);
            }
        });
        if (todayVisible) {
            addButton(buttons, todayText).setOnClickListener(v ->
                    setDate(today.getPersianYear(), today.getPersianMonth(), today.getPersianDay()));
        }
        addButton(buttons, negativeText).setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });
        dialog.setContentView(root);
        dialog.show();
        if (showInBottomSheet) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Button addButton(LinearLayout row, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTypeface(typeface);
        if (actionTextColor != null) {
            button.setTextColor(actionTextColor);
        }
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private static int clamp(int value, NumberPicker picker) {
        return Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value));
    }

    private void setDate(int year, int month, int day) {
        yearPicker.setValue(clamp(year, yearPicker));
        applyLimits();
        monthPicker.setValue(clamp(month, monthPicker));
        applyLimits();
        dayPicker.setValue(clamp(day, dayPicker));
        applyLimits();
    }

    /** Fits the month and day wheels to the year and month shown, and writes the title. */
    private void applyLimits() {
        int year = yearPicker.getValue();
        int lastMaxMonth = year == yearPicker.getMaxValue() ? resolve(maxMonth) : 0;
        int months = lastMaxMonth > 0 ? Math.min(12, lastMaxMonth) : 12;
        if (monthPicker.getMaxValue() != months || monthPicker.getDisplayedValues() == null) {
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(months);
            monthPicker.setDisplayedValues(Arrays.copyOfRange(MONTHS, 0, months));
        }
        int month = monthPicker.getValue();
        int days = month <= 6 ? 31 : month <= 11 ? 30 : PersianCalendar.isPersianLeapYear(year) ? 30 : 29;
        int lastMaxDay = lastMaxMonth > 0 && month == lastMaxMonth ? resolve(maxDay) : 0;
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(lastMaxDay > 0 ? Math.min(days, lastMaxDay) : days);
        int day = dayPicker.getValue();
        String text = day + " " + MONTHS[month - 1] + " " + year;
        if (titleType == 2) {
            PersianCalendar shown = new PersianCalendar();
            shown.setPersianDate(year, month, day);
            text = WEEKDAYS[shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY] + " " + text;
        }
        title.setText(text);
    }
}
