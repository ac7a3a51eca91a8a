/*
 * The bottom bar's listener picks a new fragment for the tapped item and hands it to showScreen,
 * which replaces whatever frame_container held. Setting selectedItemId from code, in onCreate or
 * after the login, runs the same listener. bottomBar is public so that hosted screens can switch
 * tabs through it.
 */
package user.khedmat.online.Activitys

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import user.khedmat.online.Fragments.AccountFragment
import user.khedmat.online.Fragments.EmptyFragment
import user.khedmat.online.Fragments.MainFragment
import user.khedmat.online.Fragments.UserOrdersFragment
import user.khedmat.online.R

/**
 * The main screen: a bottom bar over the screen it shows in frame_container (home, my requests,
 * support, account). Opened with afterDoneRequest, it starts on my requests. A guest is sent to
 * the login before my requests, which opens once the login comes back with isLogin.
 */
class MainActivity : AppCompatActivity() {
    var bottomBar: BottomNavigationView? = null
    private val loginRequestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomBar = findViewById(R.id.bottomBar)
        bottomBar!!.setOnNavigationItemSelectedListener { item ->
            if (item.itemId == R.id.navRequests && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLogin", false)) {
                startActivityForResult(Intent(this, LoginActivity::class.java), loginRequestCode)
                // Returning false leaves the current item selected while the login runs.
                return@setOnNavigationItemSelectedListener false
            }
            showScreen(
                when (item.itemId) {
                    R.id.navRequests -> UserOrdersFragment()
                    R.id.navSupport -> EmptyFragment()
                    R.id.navAccount -> AccountFragment()
                    else -> MainFragment()
                }
            )
            true
        }
        if (savedInstanceState == null)
            // This runs only on a first start; after a recreation the fragment manager restores
            // the shown screen.
            bottomBar!!.selectedItemId =
                if (intent.getBooleanExtra("afterDoneRequest", false)) R.id.navRequests else R.id.navHome
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == loginRequestCode && data?.getBooleanExtra("isLogin", false) == true)
            // The listener runs again and checks the stored isLogin pref, not this extra, before
            // it opens my requests.
            bottomBar!!.selectedItemId = R.id.navRequests
    }

    fun showScreen(fragment: Fragment) {
        // replace keeps one screen in the container, and with no back stack, Back leaves the
        // activity instead of returning to the previous tab.
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
    }
}
