/*
 * Pages arrive through getOrders, which asks for limit rows starting at offset. showPage appends
 * each page through the adapter and uses the page size to decide whether more remain. Scrolling to
 * the last row asks for the next page. reload, run on every resume and on swipe, starts over with
 * a new empty adapter. isEmpty is the guard shared by the scroll listener and the network call.
 */
package user.khedmat.online.Fragments

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.json.JSONArray
import org.json.JSONException
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Models.UserOrderListModel
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.RecyclerView.UserOrdersAdapter
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

/** My requests: the user's requests, page by page; each row opens what its status allows. */
class UserOrdersFragment : Fragment() {
    var recyclerView: RecyclerView? = null
    var mAdapter: UserOrdersAdapter? = null
    /**
     * True while a request is in flight, or once a short page has shown there is nothing more; the
     * scroll listener loads nothing while it is set.
     */
    var isEmpty = false
    var offset = 0
    val limit = 15

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_orders, container, false)
        GeneralHelper.setMedTypeFace(view.findViewById<TextView>(R.id.title))
        recyclerView = view.findViewById(R.id.listOrders)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
        refresh.setOnRefreshListener {
            // The spinner is hidden at once, before the reload's request answers.
            refresh.isRefreshing = false
            reload()
        }
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Fires when the last row is fully visible; with 15 rows shown, that is position
                // 14.
                if (!isEmpty && layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter!!.itemCount - 1) {
                    // The offset moves by one page each time: 0, 15, 30.
                    offset += limit
                    getOrders(offset)
                }
            }
        })
        return view
    }

    // Reloaded on every return, so a request whose status changed elsewhere shows its new state.
    override fun onResume() {
        super.onResume()
        reload()
    }

    private fun reload() {
        // A new adapter with an empty list drops every page loaded before, and offset starts again
        // at the first page.
        offset = 0
        mAdapter = UserOrdersAdapter(ArrayList(), activity, false)
        recyclerView!!.adapter = mAdapter
        // A guest has no requests: the empty row invites him to send one.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isLogin", false)) getOrders(0)
        else showPage(ArrayList())
    }

    private fun showPage(page: List<UserOrderListModel>) {
        // A page shorter than limit is the last one: 15 rows leave more to load, while 7 rows or
        // none end paging.
        isEmpty = page.size < limit
        mAdapter!!.AddItems(page, isEmpty)
        mAdapter!!.notifyDataSetChanged()
    }

    private fun getOrders(skip: Int) {
        // Set before the call so that further scrolls send no second request for the same page;
        // showPage clears it only when a full page arrives. If the call fails or the reply does
        // not parse, it stays set until the next reload.
        isEmpty = true
        // skip and limit go into the URL path, so the second page asks for GetMyRequests/15/15.
        Connection(activity, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // A reply that arrives after the fragment was removed is dropped, since activity
                // is then null and the list no longer shows.
                if (!isAdded) return
                // The listed codes lead to a dialog or, for "-17", an empty page; any other reply
                // is parsed as a JSON array of requests.
                when (response) {
                    "-5" -> GeneralHelper.notFoundDialog(activity)
                    "-11" -> GeneralHelper.userBlokDialog(activity)
                    "-17" -> showPage(ArrayList())
                    else -> try {
                        val array = JSONArray(response)
                        val page = ArrayList<UserOrderListModel>()
                        for (i in 0 until array.length()) {
                            val json = array.getJSONObject(i)
                            val model = UserOrderListModel()
                            model.id = json.getInt("id")
                            model.requestNo = json.getString("requestNo")
                            model.requestTaskName = json.getString("requestTaskName")
                            model.status = json.getInt("status")
                            model.doneDate = json.getString("doneDate")
                            model.numberOffers = json.getInt("numberOffers")
                            model.partTime = json.getInt("partTime")
                            // optString gives an empty string when uniqueFreeln is absent; every
                            // other field is required, and a missing one throws JSONException.
                            model.uniqueFreeln = json.optString("uniqueFreeln")
                            page.add(model)
                        }
                        showPage(page)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(error: String, statusCode: String) {
                Utils.showLongToast(activity, MessageBox.Failure())
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                Utils.showLongToast(activity, MessageBox.TimeOut())
            }

            override fun onNetworkNotAvailable() {
                Utils.showLongToast(activity, MessageBox.NotNetwork())
            }
        }, Utils.getUrl("v1/Users/GetMyRequests/$skip/$limit"), HTTPMethod.GET, true).execute()
    }
}
