package user.khedmat.online.Activitys

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import user.khedmat.online.R

/** The main screen: a bottom bar over the screen it shows in frame_container. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
