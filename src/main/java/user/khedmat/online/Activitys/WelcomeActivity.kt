package user.khedmat.online.Activitys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import user.khedmat.online.R

/** The first-run screen: the user picks the city that every list is for, then goes on to the main screen. */
class WelcomeActivity : AppCompatActivity() {
    private val cityRequestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        findViewById<Button>(R.id.btnSelectCity)!!.setOnClickListener {
            startActivityForResult(Intent(this, SelectCityActivity::class.java), cityRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == cityRequestCode && resultCode == Activity.RESULT_OK) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
