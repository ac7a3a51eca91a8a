/*
 * The callback given to MapFragment.getResult packs the map's answer into the result Intent and
 * closes the screen. The fragment is added only on a first start, but the callback is set again on
 * every onCreate. Location-permission answers that reach this activity are passed on to the
 * MapFragment instance.
 */
package user.khedmat.online.Activitys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import user.khedmat.online.Fragments.MapFragment
import user.khedmat.online.R

/** Hosts the map; the chosen place goes back as lat, lng, address and desc. */
class LocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        MapFragment.getResult { address, detialAddress, desc, lat, lng ->
            val result = Intent()
            result.putExtra("lat", lat)
            result.putExtra("lng", lng)
            // The two address parts are joined with a space and then trimmed, so an empty detail
            // leaves no trailing space.
            result.putExtra("address", "$address $detialAddress".trim())
            result.putExtra("desc", desc)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.frame_container, MapFragment()).commit()
    }

    fun setActionBarTitle(title: String) {
        findViewById<TextView>(R.id.title)!!.text = title
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MapFragment.MY_PERMISSIONS_REQUEST_LOCATION)
            // ?. skips the forward when no MapFragment instance is present.
            MapFragment.getInstance()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
