package ir.hamsaa.persiandatepicker.api;

/**
 * Stand-in for the Persian date picker library's PersianPickerListener (no registry here serves
 * the library): told of the day picked, or that the dialog was closed without one.
 */
public interface PersianPickerListener {
    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
