/*
 * Shows a paged list of offer notifications fetched from the server, ten at a time. onCreate
 * builds the views and requests the first page. Scrolling near the end raises skip by take and
 * requests the next page, and pull-to-refresh resets skip and the end flag before reloading. Each
 * response is parsed into NotifModel rows that are appended to notifList, which is then handed to
 * the adapter; the answers "-11" and "-17" are handled before any parsing. Failures and timeouts
 * open a dialog whose positive button repeats the request.
 */
package user.khedmat.online.Activitys

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import org.json.JSONArray

import user.khedmat.online.Dialogs.PublicDialog
import user.khedmat.online.Helper.CheckInternetStatus
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Models.NotifModel
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.RecyclerView.NotifAdapter
import user.khedmat.online.Utilities.Utils

class NotificationsActivity : AppCompatActivity() {

    var txtTitle: TextView? = null
    private var mAdapter: NotifAdapter? = null
    var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var eLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Rows gathered across pages; the same list is passed to the adapter after each page, so later
     * pages extend what is already shown.
     */
    var notifList: ArrayList<NotifModel> = ArrayList()
    /**
     * Set once the server answers "-17" or the gathered list is still empty after parsing; while
     * true, the scroll listener requests no more pages.
     */
    var isEmpty = false
    /**
     * Offset put into the request URL; it grows by take for each page, giving 0, 10, 20 and so on,
     * and is reset to 0 on refresh.
     */
    var skip = 0
    val take = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        initialize()
        loadNotifList()
    }

    private fun initialize() {

        txtTitle = findViewById(R.id.txtTitle)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)

        GeneralHelper.setNurmalTypeFace(txtTitle)

        // Starts with an empty list and the end flag off, so the view is empty until the first
        // response arrives.
        mAdapter = NotifAdapter(ArrayList<NotifModel>(), this@NotificationsActivity, false)
        recyclerView = findViewById(R.id.recyclerOrders)
        eLayoutManager = LinearLayoutManager(this@NotificationsActivity)
        recyclerView!!.layoutManager = eLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = mAdapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (!isEmpty && layoutManager != null) {
                    val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    // Fires only on exact equality with itemCount - 3. For example, with 10 rows,
                    // fully showing position 7 sets skip to 10 and requests the second page.
                    if (lastVisibleItem == mAdapter!!.itemCount - 3) {
                        skip += take
                        loadNotifList()
                    }
                }
            }
        })
        swipeRefreshLayout!!.setOnRefreshListener {

            swipeRefreshLayout!!.isRefreshing = false
            // The spinner is hidden at once. After 100 ms the adapter is replaced with an empty
            // one, so the old rows are dropped before reloading from the first page.
            swipeRefreshLayout!!.postDelayed({

                isEmpty = false
                skip = 0
                mAdapter = NotifAdapter(ArrayList<NotifModel>(), this@NotificationsActivity, isEmpty)
                recyclerView!!.adapter = mAdapter
                loadNotifList()

            }, 100)
        }
    }

    private fun loadNotifList() {

        Connection(this@NotificationsActivity, object : ConnectionDelegate {

            override fun onResponse(response: String, statusCode: String) {
                // The not-found dialog is shown and the list, skip and isEmpty are left as they
                // were.
                if(response == "-11") {

                    GeneralHelper.notFoundDialog(this@NotificationsActivity)
                    return
                }
                // "-17" (no notifications) sets the end flag and shows the empty row.
                if (response == "-17") {    //not found

                    isEmpty = true
                    mAdapter!!.AddItems(ArrayList(), isEmpty)
                    mAdapter!!.notifyDataSetChanged()
                } else {
                    // Cleared for the first page only; later pages are added after the rows
                    // already shown (the adapter holds this same list).
                    if (skip == 0) notifList.clear()

                    try {
                        // The body is read as an array of arrays of objects; inner arrays are
                        // flattened in order into notifList, and empty inner arrays add nothing.
                        val objResponse = JSONArray(response)
                        val arrayLenght = objResponse.length()
                        for (i in 0 until arrayLenght) {
                            val obj = objResponse.getJSONArray(i)
                            if(obj.length() > 0) {
                                val offersCount = obj.length()
                                for (j in 0 until offersCount) {
                                    val objData = obj.getJSONObject(j)

                                    val rqItem = NotifModel()
                                    rqItem.setId(objData.getInt("id"))
                                    rqItem.setRqno(objData.getString("rerequestNo"))
                                    rqItem.setTitle(objData.getString("requestTitle"))
                                    rqItem.setName(objData.getString("nameFreeln"))
                                    rqItem.setDate(objData.getString("dateOffer"))
                                    notifList.add(rqItem)
                                }
                            }
                        }
                        // Checked against the whole gathered list, not just this page, so a page
                        // that adds no rows after earlier rows leaves the flag false.
                        isEmpty = notifList.size == 0

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Also runs after a parse error, so any rows parsed before the failing element
                    // are still shown.
                    mAdapter!!.AddItems(notifList, isEmpty)
                    mAdapter!!.notifyDataSetChanged()
                }
            }

            override fun onFailure(error: String, statusCode: String) {

                showConnectionFailedDialog()
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {

                showConnectionFailedDialog()
            }

            override fun onNetworkNotAvailable() {

                // With no network, no request result arrives; CheckInternetStatus is given this
                // activity to handle the situation.
                CheckInternetStatus.internetIsAvailable(applicationContext, this@NotificationsActivity)
            }

        }, Utils.getUrl("v1/Users/GetOfferNotifs/$skip/$take"), HTTPMethod.GET, true).execute()
    }

    private fun showConnectionFailedDialog() {

        // The positive button text is "تلاش مجدد" and the negative one "خروج"; the title is empty
        // and the message comes from RESPONSE_FAILED_ALERT.
        val xDialog = PublicDialog(this@NotificationsActivity, "", resources.getString(R.string.RESPONSE_FAILED_ALERT),
            false, "تلاش مجدد", "خروج")
        xDialog.show()

        // The listener is registered through a static call after show. A retry calls loadNotifList
        // with the current skip, so the page that failed is requested again, and the negative
        // handler adds nothing of its own.
        PublicDialog.getOnclickListener(object : PublicDialog.IOnClickListener {
            override fun positiveOnClickListener() {

                loadNotifList()
            }

            override fun negativeOnClickListener() {

            }
        })
    }
}
