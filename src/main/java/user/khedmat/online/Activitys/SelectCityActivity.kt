package user.khedmat.online.Activitys

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import user.khedmat.online.Fragments.ProvinceFragment
import user.khedmat.online.R

/**
 * Hosts the province list; ProvinceFragment opens the cities, and CityFragment ends this screen
 * with the chosen city as its result.
 */
class SelectCityActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_city)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.frame_container, ProvinceFragment()).commit()
    }
}
