/*
 * Supplies fixed menu data as parallel arrays of drawable IDs and lists of Persian labels, matched
 * by index: iconsInfo with itemInfo, iconsMenu with itemMenu, and each iconNAccount with its
 * itemNAccount. Reordering or adding an entry in one means the same change in its partner, or
 * icons and labels shift. Every call builds a new array or list. The lists from Arrays.asList are
 * fixed-size, so add or remove throws UnsupportedOperationException.
 */
package user.khedmat.online.Helper;

import java.util.Arrays;
import java.util.List;

import user.khedmat.online.R;

public class GetValues {


    public static int[] iconsInfo() {
        return new int[]{
                R.drawable.baseline_report_24,
                R.drawable.baseline_share_24
        };
    }

    public static int[] iconsList() {
        return new int[]{
                R.drawable.baseline_call_24,
                R.drawable.baseline_sms_24,
                R.drawable.baseline_message_24,
                R.drawable.baseline_contact_page_24,
                R.drawable.ic_dialog_website
        };
    }

    public static int[] iconsMenu() {
        return new int[]{
                R.drawable.h1,
                R.drawable.h2,
                R.drawable.h3,
                R.drawable.h4,
                R.drawable.h5,
                R.drawable.h6,
                R.drawable.h7,
                R.drawable.h8,
                R.drawable.h9
        };
    }

    public static List<String> itemMenu() {
        return Arrays.asList(
                "نظافت",
                "تاسیسات",
                "الکتریکی",
                "ساختمان",
                "زیبایی",
                "دیجیتال",
                "خودرو",
                "آموزش",
                "کسب\u200cوکار"
        );
    }

    /**
     * The first seven menu categories, in the same order as itemMenu.
     */
    public static List<String> itemPopular() {
        return Arrays.asList(
                "نظافت",
                "تاسیسات",
                "الکتریکی",
                "ساختمان",
                "زیبایی",
                "دیجیتال",
                "خودرو"
        );
    }

    /**
     * Holds the same seven strings as itemPopular.
     */
    public static List<String> codePopular() {
        return Arrays.asList(
                "نظافت",
                "تاسیسات",
                "الکتریکی",
                "ساختمان",
                "زیبایی",
                "دیجیتال",
                "خودرو"
        );
    }

    /**
     * Three icons, matched by index to item1Account: account, city choice and app appearance.
     */
    public static int[] icon1Account() {
        return new int[]{
                R.drawable.baseline_person_24,
                R.drawable.baseline_place_24,
                R.drawable.baseline_dark_mode_24
        };
    }

    public static int[] icon2Account() {
        return new int[]{
                R.drawable.baseline_request_quote_24,
                R.drawable.baseline_support_24
        };
    }

    /**
     * Six icons for item3Account's six labels; the last one is the same share drawable iconsInfo
     * uses.
     */
    public static int[] icon3Account() {
        return new int[]{
                R.drawable.baseline_star_rate_24,
                R.drawable.baseline_business_center_24,
                R.drawable.baseline_live_help_24,
                R.drawable.baseline_file_open_24,
                R.drawable.baseline_info_24,
                R.drawable.baseline_share_24
        };
    }

    public static List<String> item1Account() {
        return Arrays.asList(
                "حساب کاربری",
                "انتخاب شهر",
                "ظاهر برنامه"
        );
    }

    public static List<String> item2Account() {
        return Arrays.asList(
                "استعلام\u200cهای من",
                "ارتباط با پشتیبان"
        );
    }

    public static List<String> item3Account() {
        return Arrays.asList(
                "ثبت امتیاز",
                "ثبت\u200cنام متخصص\u200c",
                "سوالات متداول",
                "قوانین و شرایط",
                "درباره ما",
                "اشتراک گذاری"
        );
    }

    public static List<String> itemInfo() {
        return Arrays.asList(
                "گزارش خطا",
                "به اشتراک گذاری"
        );
    }

    /**
     * Three display modes in order: day, night, and follow the system.
     */
    public static List<String> modesName() {
        return Arrays.asList(
                "حالت روز",
                "حالت شب",
                "مطابق سیستم"
        );
    }

    /**
     * Returns 0 through 3; connectFeedbackIds below leaves out 2.
     */
    public static List<Integer> connectOfferIds() {
        return Arrays.asList(0, 1, 2, 3);
    }

    public static List<Integer> connectFeedbackIds() {
        return Arrays.asList(0, 1, 3);
    }


}
