package user.khedmat.online.Activitys

import androidx.appcompat.app.AppCompatActivity

/** Placeholder so the callers compile; the lead's LocationActivity replaces it. */
class LocationActivity : AppCompatActivity() {
    fun setActionBarTitle(title: String) {}
}
