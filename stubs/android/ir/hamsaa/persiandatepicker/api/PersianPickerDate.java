package ir.hamsaa.persiandatepicker.api;

/**
 * Stand-in for the Persian date picker library's PersianPickerDate (no registry here serves the
 * library): the day picked, in the Solar Hijri calendar, month 1 to 12.
 */
public interface PersianPickerDate {
    int getPersianYear();

    int getPersianMonth();

    int getPersianDay();
}
