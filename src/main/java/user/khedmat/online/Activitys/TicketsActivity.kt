/*
 * Shows the signed-in user's support tickets in a paged list and lets them send a new one.
 * onCreate binds the views, loads the first page and then asks for more pages from the scroll
 * listener or from scratch on pull-to-refresh. getSupport fetches one page and passes it to
 * mAdapter. The supportList, offset and isEmpty fields are shared by every request and callback. A
 * ticket typed into TicketFragment comes back through a static callback to setSupport, which posts
 * it and restarts the activity so the list is reloaded from the first page.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import user.khedmat.online.Dialogs.PublicDialog
import user.khedmat.online.Fragments.TicketFragment
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Helper.Users
import user.khedmat.online.Models.SupportModel
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.RecyclerView.TicketsRecyclerAdapter
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

class TicketsActivity : AppCompatActivity() {

    /**
     * The adapter actually bound to the list; pull-to-refresh swaps in a new one with an empty
     * list, so every fetched page is appended to the current instance.
     */
    private var mAdapter: TicketsRecyclerAdapter? = null

    /**
     * Buffer reused for each request: cleared at the start of getSupport and refilled with only
     * that page before it is handed to the adapter.
     */
    val supportList = ArrayList<SupportModel>()
    var suportTx: TextView? = null
    var backBtn: ImageView? = null
    var layout: SwipeRefreshLayout? = null
    var CreateBtn: FloatingActionButton? = null
    /**
     * Serves two purposes: it is set true while a request is in flight so scrolling cannot start a
     * second one, and it stays true once the server has no more pages.
     */
    var isEmpty: Boolean = false
    var offset: Int = 0
    /**
     * Page size sent as the take value; a page shorter than this marks the end of the data.
     */
    val limit = 20




    var MessageText: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = ""


        val rectickets = findViewById<RecyclerView>(R.id.rectickets)

        suportTx = findViewById(R.id.title)
        backBtn = findViewById(R.id.backBtn)
        CreateBtn = findViewById(R.id.createBtn)
        layout = findViewById(R.id.swipeRefreshLayout)


        val adapter = TicketsRecyclerAdapter(supportList, this)
        (rectickets!!.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        rectickets.layoutManager = LinearLayoutManager(this)
        rectickets.adapter = adapter
        rectickets.setHasFixedSize(true)
        GeneralHelper.setMedTypeFace(suportTx)




        backBtn!!.setOnClickListener { onBackPressed() }

        CreateBtn!!.setOnClickListener {
            val mFragment = TicketFragment()
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.frame_container, mFragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }





        // The fragment has no reference to this activity, so the entered ticket text reaches
        // setSupport through this statically registered listener.
        TicketFragment.getValue(object : TicketFragment.iGetComment {
            override fun getValue(setComment: String) {
                this@TicketsActivity.setSupport(setComment)
            }
        })


        mAdapter = TicketsRecyclerAdapter(ArrayList<SupportModel>(), this)
        rectickets.layoutManager = LinearLayoutManager(this)
        rectickets.adapter = mAdapter
        getSupport(offset, limit)


        // The spinner is hidden at once, and the reload runs 100 ms later on a fresh adapter, with
        // offset reset and isEmpty cleared so paging can start again.
        layout!!.setOnRefreshListener {
            layout!!.isRefreshing = false
            layout!!.postDelayed({
                isEmpty = false
                mAdapter = TicketsRecyclerAdapter(ArrayList<SupportModel>(), this@TicketsActivity)
                rectickets.adapter = mAdapter
                offset = 0
                getSupport(0, limit)
            }, 100)
        }
        // Loads the next page once the list is scrolled close to its end
        rectickets.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (!isEmpty && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter!!.itemCount - 3) {
                    offset += limit
                    getSupport(offset, limit)
                }
            }
        })


    }


    /**
     * Requests the page at skip/take as path segments, for example GetMyTickets/40/20, and appends
     * the result to mAdapter.
     */
    fun getSupport(skip: Int, take: Int) {
        // Blocks the scroll listener from asking again until this request finishes or fails.
        isEmpty = true
        supportList.clear()
        Connection(this@TicketsActivity, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // The response codes -5 and -11 only open a dialog; isEmpty stays true, so no
                // further page is requested until a refresh.
                if (response == "-5") {
                    GeneralHelper.notFoundDialog(this@TicketsActivity)
                } else if (response == "-11") {
                    GeneralHelper.userBlokDialog(this@TicketsActivity)
                } else if (response == "-17") {
                    // This code means there are no tickets at this offset; the adapter gets an
                    // empty list with the end flag so it can show its empty or end state.
                    isEmpty = true
                    mAdapter!!.AddItems(supportList, isEmpty)
                    mAdapter!!.notifyDataSetChanged()
                } else {
                    try {
                        val array = JSONArray(response)
                        for (i in 0 until array.length()) {
                            val jsonObject = array.getJSONObject(i)
                            val supportModel = SupportModel()
                            supportModel.supportId = jsonObject.getString("id")
                            supportModel.supportText = jsonObject.getString("supportText")
                            supportModel.replayText = jsonObject.getString("replayText")
                            supportModel.timeSupport = jsonObject.getString("timeSupport")
                            supportModel.dataSupport = jsonObject.getString("dataSupport")
                            supportModel.timeReplay = jsonObject.getString("timeReplay")
                            supportModel.dataReplay = jsonObject.getString("dataReplay")
                            supportList.add(supportModel)
                        }

                        // A full page of 20 leaves paging open; for example, 7 rows mark the last
                        // page. If parsing throws midway, the rows parsed so far are still shown
                        // and isEmpty stays true.
                        isEmpty = supportList.size < limit
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    mAdapter!!.AddItems(supportList, isEmpty)
                    mAdapter!!.notifyDataSetChanged()
                }
            }

            override fun onFailure(error: String, statusCode: String) {
                Utils.showLongToast(this@TicketsActivity, MessageBox.Failure())
                // The page can be asked for again: paging resumes after the last page loaded.
                isEmpty = false
                // Example: a failed request with skip 40 sets offset to 20, and the next scroll
                // adds 20, so page 40 is asked for again.
                offset = skip - limit
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                Utils.showLongToast(this@TicketsActivity, MessageBox.TimeOut())
                isEmpty = false
                offset = skip - limit
            }

            override fun onNetworkNotAvailable() {
                Utils.showLongToast(this@TicketsActivity, MessageBox.NotNetwork())
                isEmpty = false
                offset = skip - limit
            }
        }, Utils.getUrl("v1/Users/GetMyTickets/" +
                skip.toString() + "/" + take.toString()), HTTPMethod.GET, true).execute()
    }


    /**
     * Posts the text as SupportText and, on any reply other than -5 or -11, restarts this activity
     * with its own intent so the new ticket appears after a full reload.
     */
    fun setSupport(setComment: String) {
        supportList.clear()

        val supportModel = SupportModel()
        supportModel.supportText = setComment
        supportModel.timeSupport = "null"
        supportModel.dataSupport = "null"
        supportModel.replayText = "null"
        supportList.add(supportModel)

        MessageText = setComment


        val json = JSONObject()
        try {

            json.put("SupportText", MessageText)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Connection(this@TicketsActivity, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                if (response == "-5") {
                    GeneralHelper.notFoundDialog(this@TicketsActivity)
                } else if (response == "-11") {
                    GeneralHelper.userBlokDialog(this@TicketsActivity)
                } else {
                    // The activity is finished before the restart so only one copy stays on the
                    // back stack.
                    finish()
                    startActivity(intent)
                }
            }

            override fun onFailure(error: String, statusCode: String) {
                Utils.showLongToast(this@TicketsActivity, MessageBox.Failure())
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                Utils.showLongToast(this@TicketsActivity, MessageBox.TimeOut())
            }

            override fun onNetworkNotAvailable() {
                Utils.showLongToast(this@TicketsActivity, MessageBox.NotNetwork())
            }
        }, Utils.getUrl("v1/users/TicketSupport"), HTTPMethod.POST, json, true).execute()
    }

    private fun showDeleteHistory() {

        // Confirmation dialog with no cancel-on-outside flag; only the positive choice acts.
        val publicDialog = PublicDialog(
            this,
            "حذف تاریخچه",
            "امکان بازگردانی پیام ها بعد از حذف وجود ندارد، آیا مطمئن هستید ؟",
            false,
            " بله",
            "انصراف"
        )
        publicDialog.show()
        PublicDialog.getOnclickListener(object : PublicDialog.IOnClickListener {
            override fun positiveOnClickListener() {
                // Passes the delete_support action to Users().Settings and then reopens the
                // activity, so the list is fetched again after the call.
                Users().Settings(this@TicketsActivity, "Ok", "delete_support")
                startActivity(Intent(this@TicketsActivity, TicketsActivity::class.java))
                finish()
            }

            override fun negativeOnClickListener() {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.tickets_menu, menu)

        val menuItemCount = menu!!.size()

        for (i in 0 until menuItemCount) {
            val menuItem = menu.getItem(i)
            val menuTitle = menuItem.title.toString()

            // Loaded from assets for every item; the span using it is applied only on API 28 and
            // later, where TypefaceSpan accepts a Typeface, so older devices keep the default menu
            // font.
            val font = Typeface.createFromAsset(UserApp.context.assets, "fonts/IRANSans.ttf")

            val newMenuTitle = SpannableString(menuTitle)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val span = if (font != null) TypefaceSpan(font) else TypefaceSpan("sans-serif")
                newMenuTitle.setSpan(span, 0, menuTitle.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            menuItem.setTitle(newMenuTitle)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true

        when (item.itemId) {
            R.id.clearHistory -> showDeleteHistory()
            // Same fragment transaction as the floating button: the ticket form replaces
            // frame_container and is added to the back stack so Back returns to the list.
            R.id.newTicket -> {
                val mFragment = TicketFragment()
                val manager = supportFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.frame_container, mFragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }

            else -> result = super.onOptionsItemSelected(item)
        }

        return result
    }
}
