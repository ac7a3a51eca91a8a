/*
 * Loads and shows the offers received for one request, whose number comes from the "requestNo"
 * intent extra, and lets the user open a freelancer selection screen, view order details or cancel
 * the order. onCreate builds the views through initialize, then getUserReciveOrderList fetches the
 * offers by GET, parses them into orderList, copies them into the class-wide staticOrderList and
 * hands them to the adapter. Pull-to-refresh swaps in a fresh adapter before fetching again. The
 * menu leads either to OrderDetailsActivity or, after a confirm dialog, to setStatusOrder, which
 * posts the cancellation and returns to MainActivity on success. Failed loads show a dialog whose
 * buttons either retry the load or close the screen.
 */
package user.khedmat.online.Activitys

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import user.khedmat.online.Dialogs.PublicDialog
import user.khedmat.online.Fragments.SelectFreelancerFragment
import user.khedmat.online.Helper.CheckInternetStatus
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Models.UserReciveOrderListModel
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.RecyclerView.OffersReceiveAdapter
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

//اکتیویتی مربوط به  لیست فریلنسر های ارسال شده است
class OffersReceiveActivity : AppCompatActivity() {

    var layBack: ImageView? = null
    var txtTitle: TextView? = null
    var btnSelectFreelancer: Button? = null
    var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var eLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Passed to the adapter with every item set; it is true after a load that produced no offers
     * and is reset to false on each refresh.
     */
    var isEmpty: Boolean = false
    var layProgress: LinearLayout? = null
    private var mAdapter: OffersReceiveAdapter? = null

    /**
     * Reused across loads and cleared before each parse, so the adapter only ever receives the
     * offers of the latest response.
     */
    var orderList: ArrayList<UserReciveOrderListModel> = ArrayList()
    var requestNumber: String? = ""
    /**
     * Sent as the "status" field to SetStatusOrder when the user confirms cancellation from the
     * menu.
     */
    var cansleStatusCode = 1


    companion object {
         /**
          * Lives on the class rather than the instance, so it outlives this activity and is
          * reachable by the class name. It is cleared at the start of every load and refilled only
          * when a response reaches the JSON branch, so after a "-17" response or a failed load it
          * stays empty.
          */
         var staticOrderList = ArrayList<UserReciveOrderListModel>()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive_orders)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        // initialize must run before the load starts, because the response callback dereferences
        // layProgress, mAdapter and btnSelectFreelancer with !!.
        initialize()

        val intent = intent
        if (intent != null) {
            requestNumber = intent.getStringExtra("requestNo")
            getUserReciveOrderList()
        }
    }

    private fun initialize() {
        layBack = findViewById(R.id.backBtn)
        txtTitle = findViewById(R.id.title)
        btnSelectFreelancer = findViewById(R.id.btnSelectFreelancer)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        layProgress = findViewById(R.id.layProgress)


        GeneralHelper.setNurmalTypeFace(txtTitle, btnSelectFreelancer)
        // Enabled until the first load finishes; each load result then enables or disables it by
        // whether any offer was found.
        btnSelectFreelancer!!.isEnabled = true

        initRecycler()
        initListener()
    }

    //مقدار دهی اولیه ریسایکلر
    private fun initRecycler() {
        // The first adapter starts with an empty list and isEmpty still false; rows only appear
        // once a load calls AddItems.
        mAdapter = OffersReceiveAdapter(ArrayList<UserReciveOrderListModel>(), this, isEmpty)
        recyclerView = findViewById(R.id.recyclerOrders)
        eLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = eLayoutManager
        recyclerView!!.setItemAnimator(DefaultItemAnimator())
        recyclerView!!.setAdapter(mAdapter)
    }

    private fun initListener() {

        if (layBack != null) {
            layBack!!.setOnClickListener {
                onBackPressed()
            }
        }
        // The fragment replaces the content of layRoot and is added to the back stack, so pressing
        // back pops it and shows the offer list again.
        btnSelectFreelancer!!.setOnClickListener {
            val fragment = SelectFreelancerFragment()
            val tran = supportFragmentManager.beginTransaction()
            tran.replace(R.id.layRoot, fragment, "selectFreelancerFragment")
            tran.addToBackStack(null)
            tran.commit()
        }

        swipeRefreshLayout!!.setOnRefreshListener {
            // The spinner is stopped at once, and the reload runs 100 ms later on a brand new
            // adapter, so old rows disappear before the new response arrives.
            swipeRefreshLayout!!.setRefreshing(false)
            swipeRefreshLayout!!.postDelayed(Runnable {
                isEmpty = false
                mAdapter = OffersReceiveAdapter(ArrayList<UserReciveOrderListModel>(), this, isEmpty)
                recyclerView!!.setAdapter(mAdapter)
                getUserReciveOrderList()

            }, 100)
        }
    }

    //سرویس گرفتن لیست آفر های ارسالی
    private fun getUserReciveOrderList() {
        staticOrderList.clear()
        val connection: Connection? = Connection(this, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // Routing by response string: "-5" or "-2" shows the not-found dialog, "-11" shows
                // the block dialog, "-17" shows the empty state, and any other text is parsed as a
                // JSON array of offers.
                if (response != "-5" && response != "-2") {
                    if (response == "-11") {
                        GeneralHelper.userBlokDialog(this@OffersReceiveActivity);
                        return
                    } else if (response == "-17") {
                        layProgress!!.visibility = View.GONE
                        isEmpty = true
                        // On this path orderList is emptied of the offers of an earlier load and
                        // handed over with isEmpty true and the select button disabled.
                        orderList.clear()
                        mAdapter!!.AddItems(orderList, isEmpty)
                        btnSelectFreelancer!!.isEnabled = false
                        mAdapter!!.notifyDataSetChanged()
                        return
                    } else {
                        orderList.clear()
                        // Each element must hold all eleven keys below with matching types; a
                        // missing key throws JSONException, which ends the loop but keeps the
                        // offers added before it. For example, if the third element lacks "price",
                        // orderList keeps the first two. A response that is not an array throws at
                        // once and leaves the list empty, which leads to the empty state below.
                        try {
                            val jsonArray = JSONArray(response)
                            for (i in 0 until jsonArray.length()) {
                                val elem = jsonArray.getJSONObject(i)
                                val userReciveOrderListModel = UserReciveOrderListModel()
                                userReciveOrderListModel.id = elem.getInt("id")
                                userReciveOrderListModel.uniqueFreelancerCode = elem.getString("uniqueFreeln")
                                userReciveOrderListModel.imageUrl = elem.getString("imageUrl")
                                userReciveOrderListModel.freelancerPhoneNumber = elem.getString("phoneFreeln")
                                userReciveOrderListModel.freelncerName = elem.getString("nameFreeln")
                                // The rate is read as a double and narrowed to Float, so 4.5
                                // becomes 4.5f.
                                userReciveOrderListModel.freelncerRate = elem.getDouble("rateFreeln").toFloat()
                                userReciveOrderListModel.freelancerRateNumber = elem.getInt("numRate")
                                userReciveOrderListModel.type = elem.getInt("type")
                                userReciveOrderListModel.price = elem.getString("price")
                                userReciveOrderListModel.desc = elem.getString("describe")
                                userReciveOrderListModel.chatId = elem.getInt("chatId")

                                orderList.add(userReciveOrderListModel)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        // With at least one parsed offer the button is enabled and isEmpty is
                        // false; with none the screen switches to the empty state.
                        if (orderList.size != 0) {
                            btnSelectFreelancer!!.isEnabled = true
                            isEmpty = false
                        } else {
                            btnSelectFreelancer!!.isEnabled = false
                            isEmpty = true
                        }
                        // addAll copies the references of the same model objects, so
                        // staticOrderList and orderList share the items until the next clear.
                        staticOrderList.addAll(orderList)
                        mAdapter!!.AddItems(orderList, isEmpty)
                        mAdapter!!.notifyDataSetChanged()

                        layProgress!!.visibility = View.GONE
                    }


                } else {
                    GeneralHelper.notFoundDialog(this@OffersReceiveActivity);
                }
            }

            // Failure and timeout both lead to the same dialog, which can retry the load.
            override fun onFailure(error: String, statusCode: String) {
                showConnectionFailedDialog()
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                showConnectionFailedDialog()
            }

            override fun onNetworkNotAvailable() {
                CheckInternetStatus.internetIsAvailable(applicationContext, this@OffersReceiveActivity)
            }
        }, Utils.getUrl("v1/Users/GetOffersRequest/$requestNumber"), HTTPMethod.GET, true)
        connection!!.execute()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.recive_orders_activity_menu, menu)
        val menuSize = menu!!.size()
        var i = 0
        while (i < menuSize) {
            val item = menu.getItem(i)
            val mi: String = "" + item.title
            // The font is loaded from assets once for every menu item.
            val font = Typeface.createFromAsset(UserApp.context.assets, "fonts/IRANSans.ttf")
            val mNewTitle = SpannableString(mi)
            // TypefaceSpan(Typeface) only exists from API 28, so older versions keep the title in
            // the default font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mNewTitle.setSpan(if (font != null) TypefaceSpan(font) else TypefaceSpan("sans-serif"), 0, mi.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            item.title = mNewTitle
            i++
        }
        return true
    }

    /**
     * Returns true for the two handled items and leaves any other item to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.orderDetails) {
            val intent = Intent(applicationContext, OrderDetailsActivity::class.java);
            // The request number is passed under the key "requestNumber".
            intent.putExtra("requestNumber", requestNumber);
            startActivity(intent);
        } else if (id == R.id.orderCansle) {
            // The dialog is shown first, and then its button callbacks are set through the static
            // getOnclickListener. Only the positive button acts, by sending cancleStatusCode; the
            // negative button does nothing.
            PublicDialog(this, "", resources.getString(R.string.ORDER_CANCEL), true, "بله", "خیر").show()
            PublicDialog.getOnclickListener(object : PublicDialog.IOnClickListener {
                override fun positiveOnClickListener() {
                    setStatusOrder(cansleStatusCode)
                }

                override fun negativeOnClickListener() {

                }

            })
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    //سرویس لغو سفارش
    private fun setStatusOrder(status:Int) {
        // The POST body carries requestNo and status; a JSONException while building it is only
        // printed, and the request is still sent.
        val parmas = JSONObject()
        try {
            parmas.put("requestNo", requestNumber)
            parmas.put("status", status)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val connection = Connection(this@OffersReceiveActivity, object : ConnectionDelegate {
            // Only the response "200" counts as success; any other value shows the not-fine toast
            // and leaves the order and this screen unchanged. On success MainActivity is opened
            // with afterDoneRequest set to true and this screen is finished, so back does not
            // return to the cancelled order.
            override fun onResponse(response: String, statusCode: String) {
                // Only "200" is success; any other code leaves the order and this screen as they
                // are. On success MainActivity is opened with afterDoneRequest and this screen is
                // finished, so back does not return to the cancelled order.
                if (response != "200") {
                    Utils.showLongToast(this@OffersReceiveActivity, MessageBox.NotFine())
                    return
                }
                Toast.makeText(applicationContext, "سفارش شما به درستی لغو شد", Toast.LENGTH_SHORT).show()
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.putExtra("afterDoneRequest", true);
                startActivity(intent);
                finish()
            }

            // Failure, timeout and missing network each show their own toast, and nothing is
            // retried.
            override fun onFailure(error: String, statusCode: String) {
                Utils.showLongToast(this@OffersReceiveActivity, MessageBox.Failure())
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                Utils.showLongToast(this@OffersReceiveActivity, MessageBox.TimeOut())
            }

            override fun onNetworkNotAvailable() {
                Utils.showLongToast(this@OffersReceiveActivity, MessageBox.NotNetwork())
            }
        }, Utils.getUrl("v1/Users/SetStatusOrder"), HTTPMethod.POST, parmas, true)
        connection.execute()
    }

    private fun showConnectionFailedDialog() {
        // The positive button reloads the offers, which clears staticOrderList again before the
        // request. The negative button closes this activity.
        PublicDialog(this, "", resources.getString(R.string.RESPONSE_FAILED_ALERT), false, "باشه", "", ).show()
        PublicDialog.getOnclickListener(object : PublicDialog.IOnClickListener {
            override fun positiveOnClickListener() {
                getUserReciveOrderList()
            }

            override fun negativeOnClickListener() {
                finish()
            }

        })
    }

}
