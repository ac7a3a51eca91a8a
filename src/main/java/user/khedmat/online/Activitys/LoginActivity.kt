/*
 * Puts LoginFragment(false) into frame_container of the layout it shares with the city picker,
 * only on a first start; after a recreation the fragment manager restores the screen.
 */
package user.khedmat.online.Activitys

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import user.khedmat.online.Fragments.LoginFragment
import user.khedmat.online.R

/** Hosts the login; ValidationFragment ends it with RESULT_OK and isLogin. */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_city)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.frame_container, LoginFragment(false)).commit()
    }
}
