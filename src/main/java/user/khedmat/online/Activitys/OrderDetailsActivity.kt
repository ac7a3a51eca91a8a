/*
 * Loads the details of one service request from the server and shows them on this screen. onCreate
 * reads the "requestNumber" extra, binds the views in initialize, then starts getGetOrderDetails.
 * Its callback parses the JSON reply and fills the skill, date and location texts. It also builds
 * two parallel lists, row titles and row values, and hands them to OfferDetailsAdapter. A failed
 * or timed-out request shows a dialog whose positive button repeats the request and whose negative
 * button closes the screen.
 */
package user.khedmat.online.Activitys

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import user.khedmat.online.Adapters.ExpandableHeightListView
import user.khedmat.online.Adapters.OfferDetailsAdapter
import user.khedmat.online.Dialogs.PublicDialog
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.Utilities.Utils

class OrderDetailsActivity : AppCompatActivity() {
    var layBack: ImageView? = null
    var layProgress: LinearLayout? = null
    var txtTitle: TextView? = null
    var txt1: TextView? = null
    var txtSkillName: TextView? = null
    var txtLocation: TextView? = null
    var txtDate: TextView? = null
    var txt2: TextView? = null
    var listDetial: ExpandableHeightListView? = null
    var adapter: OfferDetailsAdapter? = null
    val offerTitleList: ArrayList<String> = ArrayList()
    val offerDetailsList: ArrayList<String> = ArrayList()
    /**
     * Ends up null when the intent has no such extra; a Kotlin string template then writes the
     * text null into the request URL.
     */
    var requestNumber: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        val intent = intent
        if (intent != null) requestNumber = intent.getStringExtra("requestNumber")
        initialize()
        // Views must be bound before the request starts, because the response callback writes
        // straight into them.
        getGetOrderDetails()
    }

    private fun initialize() {
        layBack = findViewById(R.id.backBtn)
        txtTitle = findViewById(R.id.title)
        txt1 = findViewById(R.id.txt1)
        txt2 = findViewById(R.id.txt2)
        txtSkillName = findViewById(R.id.txtSkillName)
        txtLocation = findViewById(R.id.txtLocation)
        txtDate = findViewById(R.id.txtDate)
        listDetial = findViewById(R.id.list_info)
        layProgress = findViewById(R.id.layProgress)
        GeneralHelper.setNurmalTypeFace(txtTitle, txt1, txtSkillName, txtLocation, txtDate)
        GeneralHelper.setMedTypeFace(txt2)
        layBack!!.setOnClickListener { onBackPressed() }
    }

    fun getGetOrderDetails() {
        val connection = Connection(applicationContext, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // These sentinel replies are handled before any parsing, and each branch returns;
                // "-17" returns without showing anything.
                if (response == "-2" || response == "-7") {
                    GeneralHelper.notFoundDialog(this@OrderDetailsActivity)
                    return
                } else if (response == "-13") {
                    GeneralHelper.userBlokDialog(this@OrderDetailsActivity)
                    return
                } else if (response == "-17") {
                    return
                }
                try {
                    // An empty body is ignored: no dialog appears and the progress layout stays
                    // visible.
                    if (response.length > 0) {
                        val jsonRootObject: JSONObject
                        try {
                            jsonRootObject = JSONObject(response)
                            txtSkillName?.setText(jsonRootObject.getString("subtask"))
                            val doneDate = Utils.convertEnToPer(jsonRootObject.getString("doneDate"))
                            // partDone is a time-slot number that timeStatus turns into label
                            // text, for example 3 gives the third slot label; the result is then
                            // passed through convertEnToPer like the date.
                            val timeStatus = timeStatus(jsonRootObject.getInt("partDone"))
                            val strTime = Utils.convertEnToPer(timeStatus)
                            txtDate?.setText("$doneDate ساعت $strTime")
                            val address = jsonRootObject.getString("adress")
                            // org.json's getString returns the text null for a JSON null, so that
                            // case is caught by a string comparison and a fixed placeholder is
                            // shown.
                            if (address == "null") {
                                txtLocation?.setText("مشخص نشده")
                            } else {
                                txtLocation?.setText(address)
                            }
                            // Each element of this array must carry "title" and "respo" strings;
                            // the key names are spelled as the server sends them.
                            val itemJsonArray: JSONArray = jsonRootObject.getJSONArray("detials")

                            val date = Utils.convertEnToPer(jsonRootObject.getString("doneDate"))
                            val timeStatus1 = timeStatus(jsonRootObject.getInt("partDone"))
                            val strTime1 = Utils.convertEnToPer(timeStatus1)
                            // Both lists are cleared before filling, so they stay the same length
                            // and row i of one matches row i of the other. Row 0 is always the
                            // done-time row, and detail item k goes to row k+1.
                            offerTitleList.clear()
                            offerDetailsList.clear()
                            offerTitleList.add("زمان انجام کار")
                            offerDetailsList.add(date + "| ساعت" + strTime1)
                            val n = itemJsonArray.length()
                            for (i in 0 until n) {
                                val jsonObject = itemJsonArray.getJSONObject(i)
                                offerTitleList.add(jsonObject.getString("title"))
                                offerDetailsList.add(jsonObject.getString("respo"))
                            }
                            val describe = jsonRootObject.getString("describe")
                            // The description row is added only when the text is longer than seven
                            // characters. With three detail items and a 10-character description
                            // the list has 5 rows; with a 7-character one it has 4.
                            if (describe.length > 7) {
                                offerTitleList.add("توضیحات")
                                offerDetailsList.add(describe)
                            }
                            adapter = OfferDetailsAdapter(this@OrderDetailsActivity, offerTitleList, offerDetailsList)
                            // The adapter and the progress hiding are reached only if every key
                            // above parsed; otherwise the retry dialog shows, and a retry starts
                            // the lists afresh.
                            listDetial?.addFooterView(View(applicationContext), null, true)
                            listDetial?.setAdapter(adapter)
                            listDetial!!.isExpanded = true
                            layProgress!!.visibility = View.GONE
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showConnectionFailedDialog()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showConnectionFailedDialog()
                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }

            // With no network nothing is shown, and the progress layout stays on screen.
            override fun onNetworkNotAvailable() {}
            override fun onFailure(error: String, statusCode: String) {
                showConnectionFailedDialog()
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                showConnectionFailedDialog()
            }
        }, Utils.getUrl("v1/Users/GetDetialRequest/$requestNumber"), HTTPMethod.GET, true)
        connection.execute()
    }

    /**
     * Slots 1 to 4 map to fixed labels; any other value, 0 included, gets the fallback label.
     */
    private fun timeStatus(timeDone: Int): String {
        when (timeDone) {
            1 -> return "9 تا 12 صبح"
            2 -> return "12 تا 16 ظهر"
            3 -> return "16 تا 20 عصر"
            4 -> return "20 تا 23 شب"
        }
        return "ثبت نشد"
    }

    /**
     * Codes 1 to 8 map to fixed labels; any other value gets the default label.
     */
    private fun setOfferTypeValue(type: Int): String {
        when (type) {
            1 -> return "کل کار"
            2 -> return "ساعتی"
            3 -> return "اجرت کار"
            4 -> return "هر مترمربع"
            5 -> return "نصب هر رُل"
            6 -> return "هر عدد"
            7 -> return "هزینه بازدید"
            8 -> return "نیازمند جزئیات بیشتر هستم"
        }
        return "تایین نشده"
    }

    /**
     * The listener is registered through PublicDialog's static getOnclickListener, after show() is
     * called. Positive reruns the whole request, negative finishes the activity.
     */
    private fun showConnectionFailedDialog() {
        PublicDialog(this, "", this.resources.getString(R.string.RESPONSE_FAILED_ALERT),
                false, "باشه", "").show()
        PublicDialog.getOnclickListener(object : PublicDialog.IOnClickListener {
            override fun positiveOnClickListener() {
                getGetOrderDetails()
            }

            override fun negativeOnClickListener() {
                finish()
            }
        })
    }
}
