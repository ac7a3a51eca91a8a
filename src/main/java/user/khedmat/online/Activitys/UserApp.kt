/*
 * onCreate fills the companion with the application context, its resources and the saved token
 * before any screen runs. Everything else in the companion is process-wide state kept only in
 * memory, so a new process starts every draft field from the values written here. @JvmField lets
 * Java callers use each field as a plain static field.
 */
package user.khedmat.online.Activitys

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.preference.PreferenceManager
import java.util.Locale
import user.khedmat.online.Utilities.Constants

/**
 * The Application. Its companion holds what the screens share: the context, the login token
 * (restored from the pref "KeyToken" that the login stores) and the draft of the request being
 * written, which the request steps fill and reset.
 */
class UserApp : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // The name is qualified with UserApp because an unqualified resources would mean the
        // Application's own inherited property rather than the companion's.
        UserApp.resources = context.resources
        token = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.SHARED_TOKEN, "")!!
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        lateinit var resources: Resources
        @JvmField var token: String = ""
        @JvmField var reCaptuaToken: String = ""

        @JvmField var requireList = HashMap<Int, Boolean>()
        @JvmField var questionList = HashMap<Int, String>()
        @JvmField var userOredrImageList = ArrayList<String>()
        @JvmField var sendOrderDate: String? = ""
        @JvmField var sendOrderTimeStatus: Int = 1
        @JvmField var sendOrderPlaceId: String? = ""
        @JvmField var sendOrderSubCode: String = ""
        @JvmField var sendOrderFreelnCode: String = ""
        @JvmField var sendOrderDescribe: String = ""

        @JvmField var showDistanceLayout = false
        @JvmField var backToServiceFragment = false
        @JvmField var subTackMenuFragmentOnBackPressed = false
        @JvmField var taskFragmentOnBackPressed = false
        @JvmField var userSearchLogId = 0
        @JvmField var applanguage = "fa"

        @JvmStatic
        fun changeLanguage(activity: Activity, language: String) {
            val config = activity.resources.configuration
            config.setLocale(Locale(language))
            activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
        }
    }
}
