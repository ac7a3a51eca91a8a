package ir.hamsaa.persiandatepicker.util;

import java.time.LocalDate;
import java.util.GregorianCalendar;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;

/**
 * Stand-in for the Persian date picker library's PersianCalendar (no registry here serves the
 * library). A GregorianCalendar that also reads and sets its day in the Solar Hijri calendar:
 * months 1 to 6 have 31 days, 7 to 11 have 30, and 12 has 29, or 30 in a leap year, leap years
 * following the 33-year cycle (which agrees with the astronomical calendar for this era).
 * setPersianDate is lenient: month 13 or a day past the month's end runs on into the next ones.
 */
public class PersianCalendar extends GregorianCalendar implements PersianPickerDate {
    /** 1 Farvardin 1387 was 20 March 2008. */
    private static final int ANCHOR_YEAR = 1387;
    private static final long ANCHOR_DAY = LocalDate.of(2008, 3, 20).toEpochDay();
    private static final int[] LEAP_REMAINDERS = {1, 5, 9, 13, 17, 22, 26, 30};

    public PersianCalendar() {
        super();
    }

    public static boolean isPersianLeapYear(int year) {
        int r = Math.floorMod(year, 33);
        for (int leap : LEAP_REMAINDERS) {
            if (leap == r) {
                return true;
            }
        }
        return false;
    }

    /** Leap years before the given one, counted from an arbitrary start: only differences count. */
    private static long leapsBefore(int year) {
        long count = 8L * Math.floorDiv(year, 33);
        int r = Math.floorMod(year, 33);
        for (int leap : LEAP_REMAINDERS) {
            if (leap < r) {
                count++;
            }
        }
        return count;
    }

    private static long firstDayOfYear(int year) {
        return ANCHOR_DAY + 365L * (year - ANCHOR_YEAR) + leapsBefore(year) - leapsBefore(ANCHOR_YEAR);
    }

    private static long toEpochDay(int year, int month, int day) {
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        long daysBeforeMonth = month <= 7 ? 31L * (month - 1) : 186 + 30L * (month - 7);
        return firstDayOfYear(year) + daysBeforeMonth + day - 1;
    }

    /** {year, month, day} of this calendar's day. */
    private int[] persianDate() {
        long epochDay = LocalDate.of(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)).toEpochDay();
        int year = ANCHOR_YEAR + (int) ((epochDay - ANCHOR_DAY) / 365);
        while (firstDayOfYear(year) > epochDay) {
            year--;
        }
        while (firstDayOfYear(year + 1) <= epochDay) {
            year++;
        }
        int dayOfYear = (int) (epochDay - firstDayOfYear(year));
        if (dayOfYear < 186) {
            return new int[]{year, dayOfYear / 31 + 1, dayOfYear % 31 + 1};
        }
        return new int[]{year, (dayOfYear - 186) / 30 + 7, (dayOfYear - 186) % 30 + 1};
    }

    public int getPersianYear() {
        return persianDate()[0];
    }

    public int getPersianMonth() {
        return persianDate()[1];
    }

    public int getPersianDay() {
        return persianDate()[2];
    }

    /** Moves this calendar to the given Solar Hijri day (month 1 to 12), keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        LocalDate date = LocalDate.ofEpochDay(toEpochDay(year, month, day));
        set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }
}
