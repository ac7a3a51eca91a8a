/*
 * Shows the expert chosen for an order and lets the customer confirm whether the work was done,
 * then leave feedback. onCreate reads the status and request number from the launching Intent and
 * picks a button set: status 7 shows yes and no, and status 9 shows the feedback button through
 * setStatus9ViewLogic. It then calls getGetExpertChosic, which fills the expert fields that the
 * call-details sheet and the comment screen read later. Yes and no post status 9 or 10 through
 * setStatusOrder. On success, 9 switches the screen to the feedback view and 10 opens
 * MainActivity.
 */
package user.khedmat.online.Activitys

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import org.json.JSONException
import org.json.JSONObject

import user.khedmat.online.Dialogs.CallDetailsBottomSheet
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Helper.GetValues
import user.khedmat.online.Helper.ImageLoaderHelper
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

/**
 * Display the information about the state of your request.
 * Based on customer request. Change the state of the request.
 * He setups a comments activity .
 */
class OrderFeedBackActivity : AppCompatActivity() {

    var txt1: TextView? = null
    var txt2: TextView? = null
    var btnSendFeedBack: Button? = null
    var btnYes: Button? = null
    var btnNo: Button? = null
    var layBack: ImageView? = null
    var proImage: ImageView? = null
    var txtTitle: TextView? = null
    var txtFreelanName: TextView? = null
    var txtFeedBackBoldDesc: TextView? = null
    var txtFeedBackDesc: TextView? = null
    var txtCommentNumber: TextView? = null
    var txtRate: TextView? = null
    var txtPrice: TextView? = null
    var ratingBar: RatingBar? = null
    var txtDesc: TextView? = null
    var progres: ProgressBar? = null
    var layRoot: LinearLayout? = null
    var layProgress: LinearLayout? = null
    var layDescContainer: LinearLayout? = null


    /**
     * Falls back to 7 when the Intent has no "status" extra; only 7 and 9 change the buttons, and
     * other values keep the layout's defaults.
     */
    var status = 7
    /**
     * Goes into both the GET URL path and the POST body; a null from getStringExtra would be
     * templated into the URL as the text "null".
     */
    var requestNumber: String? = ""
    var freelanseUniqueCode: String? = ""
    /**
     * Filled from the response's "uniqueFreeln" and joined with freelnId into the third value
     * given to the call-details sheet.
     */
    var uniqueFreelancerCode = ""
    var imageUrl: String? = ""
    /**
     * Stays empty until the expert details arrive, so the sheet opened before then gets empty
     * strings.
     */
    var freelancerPhoneNumber = ""
    var freelncerName : String? = ""
    var freelncerRate: Float? = 0f
    var freelancerRateNumber : Int? = 0
    var type : Int? = 0
    var price: String? = ""
    var describe: String? = ""
    var imgFrelancer: ImageView? = null
    var freelnId: Int? =0

    /**
     * The two status values setStatusOrder sends; the yes button sends 9 and the no button sends
     * 10.
     */
    var orderIsFinishedStatus = 9
    var orderIsCansleStatus = 10


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_feed_back)
        initialize()
        val intent = intent
        if (intent != null) {
            // A missing extra gives 7, the yes/no state.
            status = intent.getIntExtra("status", 7)
            requestNumber = intent.getStringExtra("requestNo")
            freelanseUniqueCode = intent.getStringExtra("uniqueCode")
            // Get the data from main activity
            when (status) {
                7 -> {
                    btnSendFeedBack!!.visibility = View.GONE
                    btnYes!!.visibility = View.VISIBLE
                    btnNo!!.visibility = View.VISIBLE
                    txtFeedBackBoldDesc!!.text = "متخصص درخواست شما را انجام داد؟"
                    txtFeedBackDesc!!.text =
                        "لطفا در صورت تکمیل درخواست توسط متخصص گزینه بله و در غیر این صورت خیر را فشار دهید."
                }
                9 -> setStatus9ViewLogic()
            }
        }
        // Runs whether or not an Intent was present, so with no extras the request number stays ""
        // and the URL ends in an empty segment.
        getGetExpertChosic()
    }

    /**
     * Initialize layout elements
     */
    private fun initialize() {
        //TextView
        txtTitle = findViewById(R.id.title)
        txtFeedBackBoldDesc = findViewById(R.id.txtFeedBackBoldDesc)
        txtFeedBackDesc = findViewById(R.id.txtFeedBackDesc)
        txtCommentNumber = findViewById(R.id.txtCommentNumber)
        txtPrice = findViewById(R.id.txtPrice)
        txtFreelanName = findViewById(R.id.txtFreelanName)
        txtRate = findViewById(R.id.txtRate) // freelancer rate
        txtDesc = findViewById(R.id.txtDesc)
        txt1 = findViewById(R.id.txt1)
        txt2 = findViewById(R.id.txt2)

        //ImageView
        proImage = findViewById(R.id.proImage)

        //ProgressBar
        progres = findViewById(R.id.progres)

        //Layout
        layRoot = findViewById(R.id.layRoot)
        layProgress = findViewById(R.id.layProgress)

        //Button
        btnSendFeedBack = findViewById(R.id.btnSendFeedBack)
        btnYes = findViewById(R.id.btnYes)
        btnNo = findViewById(R.id.btnNo)
        layBack = findViewById(R.id.backBtn)

        //RatingBar
        ratingBar = findViewById(R.id.ratingBar)

        //Layout
        layDescContainer = findViewById(R.id.layDescContainer)

        // Font
        GeneralHelper.setNurmalTypeFace(
            txtDesc, txtTitle, txtFreelanName, txtFeedBackBoldDesc, txtFeedBackDesc, txtCommentNumber, txtRate,
            txtPrice, txt1
        )
        // The spread operator passes the array's elements as the vararg, the same as listing the
        // buttons directly.
        GeneralHelper.setNurmalTypeFace(*arrayOf(btnSendFeedBack, btnYes, btnNo))
        GeneralHelper.setMedTypeFace(txt2)

        //Event On Click Button
        //When the customer clicks the send feedback button to open the comments page
        btnSendFeedBack?.setOnClickListener { v ->
            val intent = Intent(applicationContext, CommentActivity::class.java)
            // Values are read at click time, so if the expert details have not loaded yet the
            // comment screen gets the initial empty or null values.
            intent.putExtra("requestNumber", requestNumber)
            intent.putExtra("freelancerName", freelncerName)
            intent.putExtra("imageUrl", imageUrl)
            startActivity(intent)
        }

        // All three buttons are hidden before the request, so the order status cannot be sent
        // twice while a request is running; a failed request shows yes and no again.
        btnYes?.setOnClickListener { v ->
            btnSendFeedBack!!.visibility = View.GONE
            btnYes!!.visibility = View.GONE
            btnNo!!.visibility = View.GONE
            progres!!.visibility = View.VISIBLE
            // The spinner stays visible until a callback of setStatusOrder hides it.
            setStatusOrder(orderIsFinishedStatus)
        }

        // When the expert has not completed the request.
        btnNo?.setOnClickListener { v ->
            btnSendFeedBack!!.visibility = View.GONE
            btnYes!!.visibility = View.GONE
            btnNo!!.visibility = View.GONE
            progres!!.visibility = View.VISIBLE
            // Same flow as yes, but a successful response leaves this screen for MainActivity
            // instead of showing the feedback view.
            setStatusOrder(orderIsCansleStatus)
        }

        //Back Button
        layBack!!.setOnClickListener { onBackPressed() }

        // Show the expert's call details after clicking on the layroot.
        layRoot!!.setOnClickListener { CallDetailsBottomSheet(
            this,
            GetValues.connectFeedbackIds(),
            listOf(
                freelancerPhoneNumber,
                freelancerPhoneNumber,
                "$freelnId:$uniqueFreelancerCode"
            )).show() }
    }

    /**
     * RestApi Method
     * Change the order status
     */
    private fun setStatusOrder(orderStatus: Int) {

        // Send the order status to the server to change.
        val jsonParams = JSONObject()
        // A JSONException is only printed, and the request is still sent with whatever was put.
        try {
            jsonParams.put("requestNo", requestNumber)
            jsonParams.put("status", orderStatus)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Send the information to the server to change the order status
        val connection = Connection(
                this,
                object : ConnectionDelegate {
                    /** A status that didn't go through: its message, and yes and no back in place of the spinner. */
                    fun tryAgain(message: String) {
                        Utils.showLongToast(this@OrderFeedBackActivity, message)
                        progres!!.visibility = View.GONE
                        btnYes!!.visibility = View.VISIBLE
                        btnNo!!.visibility = View.VISIBLE
                    }

                    // The check uses the response body, not statusCode, so success means the body
                    // is exactly "200".
                    override fun onResponse(response: String, statusCode: String) {

                        progres!!.visibility = View.GONE
                        // Only "200" changed the status; any other code gives the buttons back.
                        if (response != "200") {
                            tryAgain(MessageBox.NotFine())
                            return
                        }
                        // update the view based on the new request status
                        if (orderStatus != orderIsCansleStatus) {

                            // view based order status
                            setStatus9ViewLogic()
                        } else {

                            // when the request is canceled by the customer runs this code segment
                            // go to main activity / AfterDoneRequest
                            val intent = Intent(this@OrderFeedBackActivity, MainActivity::class.java)
                            intent.putExtra("afterDoneRequest", true)
                            startActivity(intent)
                        }

                    }

                    override fun onFailure(error: String, statusCode: String) {
                        tryAgain(MessageBox.Failure())
                    }

                    override fun onTimeOut(timeOut: String, statusCode: String) {
                        tryAgain(MessageBox.TimeOut())
                    }

                    override fun onNetworkNotAvailable() {
                        tryAgain(MessageBox.NotNetwork())
                    }
                },
            Utils.getUrl("v1/Users/SetStatusOrder"),
                HTTPMethod.POST,
                jsonParams,
                true
        )
        connection.execute()
    }

    /**
     * Get information about the expert
     */
    fun getGetExpertChosic() {
        // The GET uses the application context; dialogs in the callback use the activity itself.
        val con = Connection(
            applicationContext,
            object : ConnectionDelegate {
                override fun onResponse(response: String, statusCode: String) {

                    // The request was not found
                    if (response == "-2" || response == "-5" || response == "-7") {
                        GeneralHelper.notFoundDialog(this@OrderFeedBackActivity)
                        return
                    }

                    // Nothing to show, hide the progress layout
                    if (response == "-17") {
                        // On "-17" the progress layout is hidden and the expert views keep their
                        // layout defaults.
                        layProgress!!.visibility = View.GONE
                        return
                    }

                    if (response == "-13") { // User blocked
                        GeneralHelper.userBlokDialog(this@OrderFeedBackActivity)
                        return
                    }
                    try {
                        // An empty body skips everything, so the progress layout stays visible.
                        if (response.length > 0) {

                            // Convert the obtained string to the appropriate object
                            try {
                                // Each get call throws at the first missing or mistyped key.
                                // Fields assigned before that point keep their new values, but no
                                // view is updated and the progress layout stays visible.
                                val `object` = JSONObject(response)
                                freelnId = `object`.getInt("id")
                                uniqueFreelancerCode = `object`.getString("uniqueFreeln")
                                imageUrl  = `object`.getString("imageUrl")
                                freelancerPhoneNumber= `object`.getString("phoneFreeln")
                                freelncerName  = `object`.getString("nameFreeln")
                                // Parsed as a double and narrowed to Float because
                                // RatingBar.rating takes a Float.
                                freelncerRate = `object`.getDouble("rateFreeln").toFloat()
                                freelancerRateNumber  = `object`.getInt("numRate")
                                type  = `object`.getInt("type")
                                price  = `object`.getString("price")
                                describe  = `object`.getString("describe")

                                txtFreelanName!!.text = freelncerName
                                // The same rate drives both the stars and the numeric text below.
                                ratingBar!!.rating = freelncerRate!!
                                // The description container is shown only for non-empty text;
                                // otherwise it keeps its layout visibility.
                                if (describe!!.isNotEmpty()) {
                                    layDescContainer!!.visibility = View.VISIBLE
                                    txtDesc!!.text = describe
                                }
                                // Float.toString gives text such as "4.5" for 4.5f, which is then
                                // passed through convertEnToPer.
                                txtRate!!.text = Utils.convertEnToPer(freelncerRate.toString())

                                // The count is placed inside the fixed phrase before conversion,
                                // so the whole phrase goes through convertEnToPer.
                                txtCommentNumber!!.text = Utils.convertEnToPer("(از $freelancerRateNumber نظر)")

                                // get offer type
                                txtPrice!!.text = Utils.convertEnToPer(setOfferTypeValue(type!!) + " - " + price + " " + "تومان")
                                layProgress!!.visibility = View.GONE
                                // The image loads last, after the progress layout is hidden, so
                                // the details show while the picture is still loading.
                                setFreelancerImage(imageUrl!!)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                // Failure, timeout and no-network are ignored, leaving the progress layout visible
                // and the expert fields at their initial values.
                override fun onFailure(error: String, statusCode: String) {
                }

                override fun onNetworkNotAvailable() {
                }

                override fun onTimeOut(timeOut: String, statusCode: String) {
                }
            },
            Utils.getUrl("v1/Users/GetExpertChosic/$requestNumber"),
            HTTPMethod.GET,
            true
        )
        con.execute()
    }

    // Based on the status of the request
    private fun setStatus9ViewLogic() {
        // when the request is completed by the expert and the customer over run this code segment
        btnSendFeedBack!!.visibility = View.VISIBLE
        btnYes!!.visibility = View.GONE
        btnNo!!.visibility = View.GONE
        txtFeedBackBoldDesc!!.text = "تجربه تان از دریافت این خدمت برای ما مهم است"
        txtFeedBackDesc!!.text =
            "لطفا پس از مراجعه متخصص و اتمام کار، نظر خود را درباره کیفیت خدمات دریافتی ثبت کنید."
    }

    // Get offer type
    private fun setOfferTypeValue(offerType: Int): String {
        // Used for any type outside 1 to 8, for example 0 when the response gives no real type.
        var result = "تایین نشده"
        when (offerType) {
            1 -> result = "کل کار"
            2 -> result = "ساعتی"
            3 -> result = "اجرت کار"
            4 -> result = "هر مترمربع"
            5 -> result = "نصب هر رُل"
            6 -> result = "هر عدد"
            7 -> result = "هزینه بازدید"
            8 -> result = "نیازمند جزئیات بیشتر"
            else -> {
            }
        }
        return result
    }

    // Set expert Image
    private fun setFreelancerImage(url: String) {
        // org.json returns the text "null" from getString for a JSON null, so this skips loading
        // in that case; otherwise ".jpg" is appended to the URL.
        if (url != "null") {
            ImageLoaderHelper.loadImage(
                proImage!!,
                "$url.jpg",
                R.drawable.ic_loader,
                R.drawable.ic_no_photo
            )
        }
    }
}
