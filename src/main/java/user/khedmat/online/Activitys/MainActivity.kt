package user.khedmat.online.Activitys

import android.os.Bundle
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
 * support, account). Opened with afterDoneRequest, it starts on my requests.
 */
class MainActivity : AppCompatActivity() {
    var bottomBar: BottomNavigationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomBar = findViewById(R.id.bottomBar)
        bottomBar!!.setOnNavigationItemSelectedListener { item ->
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
            bottomBar!!.selectedItemId =
                if (intent.getBooleanExtra("afterDoneRequest", false)) R.id.navRequests else R.id.navHome
    }

    fun showScreen(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
    }
}
