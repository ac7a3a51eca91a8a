/*
 * Static helpers for the UI: mapping integer codes to Persian display text, applying bundled fonts
 * to views, formatting numbers with thousands separators, re-encoding base64 images as JPEG,
 * building a payment authority string, and showing three PublicDialog alerts. The text mappers
 * line up with Enum codes: time slots MORNING to NIGHT are 1 to 4, and review states WAITING,
 * FAILED and ACCEPTED are 2 to 4. The font setters need UserApp.context set before they run. Each
 * dialog helper shows its dialog, then registers click handlers through PublicDialog's static
 * getOnclickListener.
 */
package user.khedmat.online.Helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.security.SecureRandom;

import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.TicketsActivity;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Dialogs.PublicDialog;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Utils;

public class GeneralHelper {

    /**
     * Gives exact text for 0 through 10; larger counts fall into the biggest bucket they exceed,
     * tested from the top, so 150 fails >500 and >200, passes >100 and reads "+100". A negative
     * count matches no branch and yields an empty string.
     */
    public static String returnExpertCounterPerstionText(int count) {
        String counterText = "";
        if (count == 0) {
            counterText = "فعلا متخصصی وجود ندارد";
        } else if (count == 1) {
            counterText = "1 متخصص فعال";
        } else if (count == 2) {
            counterText = "2 متخصص فعال";
        } else if (count == 3) {
            counterText = "3 متخصص فعال";
        } else if (count == 4) {
            counterText = "4 متخصص فعال";
        } else if (count == 5) {
            counterText = "5 متخصص فعال";
        } else if (count == 6) {
            counterText = "6 متخصص فعال";
        } else if (count == 7) {
            counterText = "7 متخصص فعال";
        } else if (count == 8) {
            counterText = "8 متخصص فعال";
        } else if (count == 9) {
            counterText = "9 متخصص فعال";
        } else if (count == 10) {
            counterText = "10 متخصص فعال";
        } else if (count > 500) {
            counterText = "+500 متخصص فعال";
        } else if (count > 200) {
            counterText = "+200 متخصص فعال";
        } else if (count > 100) {
            counterText = "+100 متخصص فعال";
        } else if (count > 50) {
            counterText = "+50 متخصص فعال";
        } else if (count > 20) {
            counterText = "+20 متخصص فعال";
        } else if (count > 10) {
            counterText = "+10 متخصص فعال";
        }
        return counterText;
    }

    /**
     * Maps 1 to 12 to the Persian solar month names in order; any other value comes back as its
     * digits, e.g. 13 gives "13".
     */
    public static String returnPershanMonthName(int i) {
        if (i == 1) {
            return "فروردین";
        }
        if (i == 2) {
            return "اردیبهشت";
        }
        if (i == 3) {
            return "خرداد";
        }
        if (i == 4) {
            return "تیر";
        }
        if (i == 5) {
            return "مرداد";
        }
        if (i == 6) {
            return "شهریور";
        }
        if (i == 7) {
            return "مهر";
        }
        if (i == 8) {
            return "آبان";
        }
        if (i == 9) {
            return "آذر";
        }
        if (i == 10) {
            return "دی";
        }
        if (i == 11) {
            return "بهمن";
        }
        if (i == 12) {
            return "اسفند";
        }
        return i + "";
    }

    /**
     * Codes 1 to 4 match Enum MORNING through NIGHT and give that slot's hour range in Persian
     * digits; any other code falls back to the morning range.
     */
    public static String returnTimestatus(int i) {
        if (i == 1) {
            return "۹ الی ۱۲ صبح";
        }
        if (i == 2) {
            return "۱۲ الی ۱۶ ظهر";
        }
        if (i == 3) {
            return "۱۶ الی ۲۰ عصر";
        }
        if (i == 4) {
            return "۲۰ الی ۲۳ شب";
        }
        return "۹ الی ۱۲ صبح";
    }

    /**
     * Unknown codes, including 0, read as still under review, the same text as 2.
     */
    public static String getGradeStatus(int status) {
        if (status == 2) {
            return "درحال بررسی";//waiting
        } else if (status == 3) {
            return "رد شده است ";//failed
        } else if (status == 4) {
            return "مورد تایید";//accepted
        } else {
            return "درحال بررسی";
        }
    }

    /**
     * Every font setter loads its font from assets again on each call. Java picks the most
     * specific overload, so a call mixing Buttons and EditTexts resolves to the TextView version,
     * which applies the same font.
     */
    public static void setNurmalTypeFace(RadioButton... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/IRANSans.ttf");
        for (RadioButton Object : Objects) {
            Object.setTypeface(face);
        }
    }

    public static void setNurmalTypeFace(TextView... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/IRANSans.ttf");
        for (TextView Object : Objects) {
            Object.setTypeface(face);
        }
    }

    public static void setMedTypeFace(TextView... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/IRANSansMobile_Medium.ttf");
        for (TextView Object : Objects) {
            Object.setTypeface(face);
        }
    }

    public static void setMedTypeFace(EditText... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/IRANSansMobile_Medium.ttf");
        for (EditText Object : Objects) {
            Object.setTypeface(face);
        }
    }

    public static void setNurmalTypeFace(Button... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/IRANSans.ttf");
        for (Button Object : Objects) {
            Object.setTypeface(face);
        }
    }

    public static void setNurmalTypeFace(EditText... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/IRANSans.ttf");
        for (EditText Object : Objects) {
            Object.setTypeface(face);
        }
    }

    public static void setBuldTypeFace(TextView... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/IRANSansMobile_Bold.ttf");
        for (TextView Object : Objects) {
            Object.setTypeface(face);
        }
    }

    public static void setBlackTypeFace(TextView... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/IRANSansMobile_Black.ttf");
        for (TextView Object : Objects) {
            Object.setTypeface(face);
        }
    }

    public static void setBYekanTypeFace(TextView... Objects) {
        Typeface face = Typeface.createFromAsset(UserApp.context.getAssets(), "fonts/iranyekanmobilemedium.ttf");
        for (TextView Object : Objects) {
            Object.setTypeface(face);
        }
    }

    //add , to number
    public static String setNumberBySimicalman(String number) {
        // Commas are stripped first, so input that is already formatted, like "1,234", can be
        // formatted again.
        if (number.contains(",")) {
            number = number.replaceAll(",", "");
        }

        if (number.contains(".")) {
            // stays null if the integer part can't be parsed
            String source = number;
            number = null;
            try {
                // Example: "1234.5" splits into "1234" and "5" and becomes "1,234" + ".5". For
                // "1234." the split drops the empty tail, so the fraction lookup throws and the
                // grouped "1,234" set just before is kept.
                String[] singleSplit = source.split("\\.");
                long l = Long.parseLong(singleSplit[0]);
                // The pattern's last grouping interval is three digits, so every group has three:
                // 1234567890 gives "1,234,567,890". The separator symbol comes from the default
                // locale.
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                number = formatter.format(l);
                number += "." + singleSplit[1];
            } catch (Exception e) {
                Log.i("LOG", e.getMessage());
            }
        } else {
            // Without a decimal point, non-numeric text throws NumberFormatException to the
            // caller; the catch above covers only the decimal branch.
            long l = Long.parseLong(number);
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            number = formatter.format(l);
        }
        number = Utils.convertEnToPer(number);
        return number;
    }

    //remove ,
    public static String setNumberWithoutSimicalman(String str) {
        if (str.contains(",")) {
            str = str.replaceAll(",", "");
        }
        return str;
    }

    //re-encode a base64 image as JPEG with the given quality
    public static String CompressionBase64Image(String encodedImage, int compress) {
        // DEFAULT decoding tolerates line breaks in the input. The output is always JPEG, whatever
        // the source format, and compress is the quality from 0 to 100.
        byte[] bytes = Base64.decode(encodedImage.getBytes(), Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // inScaled false keeps the pixel size as stored instead of scaling it to screen density.
        options.inScaled = false;
        // decodeByteArray returns null for bytes it cannot decode, and compress below then throws
        // NullPointerException.
        Bitmap bitmapPicture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapPicture.compress(Bitmap.CompressFormat.JPEG, compress, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        System.gc();
        // NO_WRAP yields a single line with no newlines.
        String base64Img = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return base64Img;
    }

    public static String buildPayAuthority() {
        SecureRandom r = new SecureRandom();
        // nextInt(900000000) gives 0 to 899999999; adding 100000000 makes 100000000 to 999999999,
        // so exactly nine digits follow the fixed prefix.
        int randomNumber = r.nextInt(900000000) + 100000000;
        String pay_authority = "A00000000000000000000000000" + randomNumber;
        return pay_authority;
    }

    /**
     * Both handlers leave the current activity: one opens TicketsActivity, the other MainActivity,
     * and each finishes this one so Back does not return to it.
     */
    public static void userBlokDialog(Activity activity) {
        new PublicDialog(activity, "",
                activity.getResources().getString(R.string.USERBLOK_ALERT),
                false, " پشتیبانی", "متوجه شدم").show();
        PublicDialog.getOnclickListener(new PublicDialog.IOnClickListener() {
            @Override
            public void positiveOnClickListener() {
                Intent intent = new Intent(activity, TicketsActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void negativeOnClickListener() {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * The positive handler restarts the current screen by finishing it and starting its own launch
     * intent again; the negative label is empty and its handler does nothing.
     */
    public static void notFoundDialog(Activity activity) {
        new PublicDialog(activity, "",
                activity.getResources().getString(R.string.NOTFOUND_ALERT), false,
                " باشه", "").show();
        PublicDialog.getOnclickListener(new PublicDialog.IOnClickListener() {
            @Override
            public void positiveOnClickListener() {
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
            }

            @Override
            public void negativeOnClickListener() {

            }
        });
    }

    /**
     * Shows the same dialog and handlers as CheckInternetStatus, for callers that find the
     * connection failure some other way.
     */
    public static void noInternetDialog(Activity activity) {
        new PublicDialog(activity, "",
                activity.getResources().getString(R.string.ENTERNET_FAILED_ALERT),
                false, "تلاش مجدد", "تنظیمات").show();
        PublicDialog.getOnclickListener(new PublicDialog.IOnClickListener() {
            @Override
            public void positiveOnClickListener() {
                activity.onBackPressed();
            }

            @Override
            public void negativeOnClickListener() {
                // The activity backs out first, then network operator settings start with
                // FLAG_ACTIVITY_NEW_TASK so they run in a task of their own.
                activity.onBackPressed();
                Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                Intent i = new Intent(intent);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });
    }

}
