/*
 * Shows a URL passed in the intent inside a WebView with JavaScript and DOM storage enabled. The
 * type extra picks the variant: for "terms" a read-and-accept bar is shown, and for "chat" an auth
 * cookie built from UserApp.token is set for the URL before loading. The url extra is required,
 * because it is unwrapped with !! before loading. The progress overlay is hidden after a fixed
 * three seconds whether or not the page has finished.
 */
package user.khedmat.online.Activitys

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.R

class WebViewDetailsAppActivity : AppCompatActivity() {

    var webView: WebView? = null
    var txtTitle: TextView? = null
    var layBack: ImageView? = null
    var layRead: LinearLayout? = null
    var btnAccept: Button? = null
    var progressRL: RelativeLayout? = null
    var progress: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_details_app)

        // findViews
        webView = findViewById(R.id.webview)
        txtTitle = findViewById(R.id.title)
        layBack = findViewById(R.id.backBtn)
        layRead = findViewById(R.id.layRead)
        btnAccept = findViewById(R.id.btnAccept)
        progressRL = findViewById(R.id.progressRL)
        progress = findViewById(R.id.progress)

        GeneralHelper.setMedTypeFace(txtTitle, btnAccept)

        val intent = intent
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        val type = intent.getStringExtra("type")

        // String?.equals returns false for a null receiver, so a missing type extra hides the bar.
        if (type.equals("terms", ignoreCase = false)) {
            layRead!!.visibility = View.VISIBLE
        } else {
            layRead!!.visibility = View.GONE
        }

        txtTitle!!.text = title

        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView!!.webViewClient = WebViewClient()

        if (type.equals("chat", ignoreCase = false)) {
            val cookie = "KhedmatOnlineAuth=" + UserApp.token + "; path=/"
            // Setting the cookie before loadUrl means the first request already carries the auth
            // cookie.
            CookieManager.getInstance().setCookie(url, cookie)
            webView!!.loadUrl(url!!)
        } else {
            webView!!.loadUrl(url!!)
        }

        // The overlay is removed only by this timer after 3 s; page-load events do not affect it.
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                progressRL!!.visibility = View.GONE
                progress!!.visibility = View.GONE
            }
        }.start()

        layBack!!.setOnClickListener { finish() }

        // Accepting only closes the screen; nothing is recorded here.
        btnAccept!!.setOnClickListener { finish() }
    }

}
