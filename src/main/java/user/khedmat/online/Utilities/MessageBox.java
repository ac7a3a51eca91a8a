/*
 * Each method returns one fixed Persian sentence straight from a literal; there is no state and no
 * formatting, so callers show the text as it is, for instance in a toast.
 */
package user.khedmat.online.Utilities;

/** The app's fixed messages to the user. */
public class MessageBox {

    public static String Failure() { return "خطایی رخ داد، لطفا دوباره تلاش کنید"; }

    public static String TimeOut() { return "پاسخی از سرور نرسید، لطفا دوباره تلاش کنید"; }

    public static String NotNetwork() { return "اینترنت در دسترس نیست"; }

    public static String UnSuccedEdite() { return "ویرایش انجام نشد"; }

    public static String DontCorrect() { return "اطلاعات وارد شده درست نیست"; }

    public static String NotCorrectNumber() { return "شماره موبایل درست نیست"; }

    public static String NotFine() { return "درخواست انجام نشد، دوباره تلاش کنید"; }

    public static String AgineVerifyCode() { return "کد تایید دوباره ارسال شد"; }

    public static String afterOnehour() { return "تعداد تلاش ها زیاد بود، یک ساعت دیگر امتحان کنید"; }

    public static String NotSendCode() { return "کد تایید ارسال نشد"; }
}
