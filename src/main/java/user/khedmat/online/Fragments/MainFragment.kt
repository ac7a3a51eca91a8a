/*
 * Shows the home screen: a horizontal menu of categories and a vertical list of experts for the
 * saved city, fetched from the server in pages. onCreateView reads the saved preferences, wires
 * the views and listeners in initialize, builds an empty list adapter, then requests the first
 * page. Every page response goes through getExpertItems, which fills the adapter and sets isEmpty
 * and pageLoading. The scroll listener and the swipe refresh decide when the next page is fetched.
 * Login results from started activities come back through onActivityResult and continue to city
 * selection or to placing an order.
 */
package user.khedmat.online.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import user.khedmat.online.Activitys.CategoryActivity
import user.khedmat.online.Activitys.LoginActivity
import user.khedmat.online.Activitys.NotificationsActivity
import user.khedmat.online.Activitys.SelectCityActivity
import user.khedmat.online.Activitys.SendOrderActivity
import user.khedmat.online.Activitys.UserApp
import user.khedmat.online.Helper.CheckInternetStatus
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Helper.GetValues
import user.khedmat.online.Models.FreelancerModel
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.RecyclerView.ListFreelancerInfoAdapter
import user.khedmat.online.RecyclerView.MenuItemsAdapter
import user.khedmat.online.Utilities.Constants
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

class MainFragment : Fragment() {
  var recyclerMenu: RecyclerView? = null
  var recyclerView: RecyclerView? = null
  var mAdapter: ListFreelancerInfoAdapter? = null
  var adapterMenu: MenuItemsAdapter? = null
  var eLayoutManager: RecyclerView.LayoutManager? = null
  var swipeRefreshLayout: SwipeRefreshLayout? = null
  var laySearch: LinearLayout? = null
  var layNotif: LinearLayout? = null
  var appbar: AppBarLayout? = null
  var txtSearchText: TextView? = null
  var isLogin: Boolean? = null
  var whichMode: Int? = null
  var isEmpty = false
  /**
   * Request codes passed to startActivityForResult and matched again in onActivityResult.
   */
  var loginRequestCode = 1
  var cityResultCode = 2
  var loginOrderResultCode = 3
  /**
   * Reused for every response: cleared at the start of each one, then filled with that page's
   * experts.
   */
  var tempList = ArrayList<FreelancerModel>()
  /**
   * Number of experts skipped in the next request; it grows by limit on each scroll page and goes
   * back to 0 on refresh.
   */
  var offset = 0
  // True while a scroll page is on its way, so further scroll events don't ask for the next ones.
  var pageLoading = false
  val limit = 15
  var cityId = 1
  /**
   * Sent as the "subCode" extra when an expert in the list is tapped.
   */
  val subCode = "pipe-opener"
  var filterIdList : Array<Boolean?> = arrayOf(false,false,false)

  /**
   * Child fragments get the result first. Only RESULT_OK is handled here: a login from the
   * notification button goes on to city selection, and a login started from an order goes on to
   * SendOrderActivity.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    childFragmentManager.fragments.forEach {
      it.onActivityResult(requestCode, resultCode, data)
    }

    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == loginRequestCode) {
        isLogin = data!!.getBooleanExtra("isLogin", false)

        if (isLogin!!) {
          startActivityForResult(Intent(activity, SelectCityActivity::class.java), cityResultCode)
        }
      } else if (requestCode == loginOrderResultCode) {
        isLogin = data!!.getBooleanExtra("isLogin", false)

        if (isLogin!!) {
          val sharedPreferenceSubCode = PreferenceManager.getDefaultSharedPreferences(activity)
          // The string "null" is the default, so it marks a missing saved value, and no order
          // screen is opened.
          val subCode = sharedPreferenceSubCode.getString("SubCode", "null")
          if (subCode != "null") {
            val intent = Intent(activity, SendOrderActivity::class.java)
            intent.putExtra("subCode", subCode)
            intent.putExtra("freelnCode", "NoDirect")
            startActivity(intent)
          }
        }
      }
    }
  }

  /**
   * The preferences must be read before initialize, because it uses whichMode and isLogin. The
   * adapter must exist before getExpertItems, because the response handler uses mAdapter.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_main, container, false)
    val sharedPreference = PreferenceManager.getDefaultSharedPreferences(activity)
    // 0 is light, 1 is dark and 2 follows the system, which is also the default when nothing is
    // saved.
    whichMode = sharedPreference.getInt("whichMode", 2)
    isLogin = sharedPreference.getBoolean("isLogin", false)
    cityId = sharedPreference.getInt(Constants.SHARED_ID_CITY, 1)
    initialize(view)
    initFreelancerAdapter(view)
    hideKeyboard()
    getExpertItems(offset, limit)
    return view
  }

  private fun initialize(view: View) {
    recyclerMenu = view.findViewById(R.id.recyclerMenu)
    recyclerView = view.findViewById(R.id.listFreelancerInfo)
    swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
    txtSearchText = view.findViewById(R.id.txtSearchText)
    layNotif = view.findViewById(R.id.layNotif)
    laySearch = view.findViewById(R.id.laySearch)
    appbar = view.findViewById(R.id.appbar)

    GeneralHelper.setNurmalTypeFace(txtSearchText)
    // Has to run before the next line, because it creates adapterMenu.
    MenuRecycler()
    adapterMenu!!.getItem { itemId, titleName -> loadTackFragment(itemId, titleName!!) }

    when (whichMode) {
      0 -> {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
      }
      1 -> {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
      }
      2 -> {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
      }
    }

    // Signed-in users open notifications; everyone else is sent to login, and the result comes
    // back under loginRequestCode.
    layNotif!!.setOnClickListener {
      layNotif!!.isPressed
      if (isLogin!!) {
        startActivityForResult(Intent(activity, NotificationsActivity::class.java), cityResultCode)
      } else {
        startActivityForResult(Intent(activity, LoginActivity::class.java), loginRequestCode)
      }
    }

    // The category screen opens in search mode only when CheckInternetStatus reports a connection.
    laySearch!!.setOnClickListener {
      if (CheckInternetStatus.internetIsAvailable(context, activity)) {
        val intent = Intent(activity, CategoryActivity::class.java)
        intent.putExtra("type", "Search")
        startActivity(intent)
      }
    }

    // Tapping an expert opens the order screen when signed in; otherwise login is shown, and the
    // order resumes in onActivityResult under loginOrderResultCode.
    ListFreelancerInfoAdapter.getOnclickListener {
      if (isLogin!!) {
        val intent = Intent(activity, SendOrderActivity::class.java)
        intent.putExtra("subCode", subCode)
        intent.putExtra("freelnCode", "NoDirect")
        startActivity(intent)
      } else {
        startActivityForResult(Intent(activity, LoginActivity::class.java), loginOrderResultCode)
      }
    }

    // Loads the next page when the list is scrolled close to its end
    recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      // A page is fetched only when the last fully visible row is exactly ten rows before the end.
      // For example, with 15 rows it fires at position 5. offset then goes 15, 30 and so on, and
      // requests stop once offset reaches 200, so 195 is the last offset fetched. No request is
      // made while a page is loading or after a short page has set isEmpty.
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (!isEmpty && layoutManager != null) {
          if (!pageLoading && layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter!!.itemCount - 10) {
            offset += limit
            if (offset < 200) {
              pageLoading = true
              getExpertItems(offset, limit)
            }
          }
        }
      }
    })

    // The spinner is hidden at once. After 100 ms the list gets a fresh empty adapter and the
    // paging state is reset, so the reload starts from an empty screen.
    swipeRefreshLayout!!.setOnRefreshListener {
      swipeRefreshLayout!!.isRefreshing = false
      swipeRefreshLayout!!.postDelayed({
        UserApp.showDistanceLayout = false
        isEmpty = false
        mAdapter = ListFreelancerInfoAdapter(ArrayList(), activity, isEmpty)
        recyclerView!!.adapter = mAdapter
        // Back to the first page, so scroll paging goes on from it.
        offset = 0
        getExpertItems(0, limit)
      }, 100)
    }
  }


  /**
   * Does nothing when no view in the activity has focus.
   */
  private fun hideKeyboard() {
    if (activity?.currentFocus != null) {
      val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
      inputManager!!.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, 0)
    }
  }

  /**
   * Opens the category screen in menu mode for the tapped menu item, passing its id and title.
   */
  private fun loadTackFragment(itemId: Int, titleName: String) {
    val intent = Intent(context, CategoryActivity::class.java)
    intent.putExtra("type", "Menu")
    intent.putExtra("headId", itemId)
    intent.putExtra("headName", titleName)
    startActivity(intent)
  }

  private fun MenuRecycler() {
    adapterMenu = MenuItemsAdapter(GetValues.itemMenu(), GetValues.iconsMenu(), activity)
    val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    recyclerMenu?.layoutManager = mLayoutManager
    recyclerMenu?.adapter = adapterMenu
  }

  /**
   * Starts with an empty list; rows are added only by getExpertItems.
   */
  private fun initFreelancerAdapter(view: View) {
    mAdapter = ListFreelancerInfoAdapter(ArrayList(), activity, isEmpty)
    recyclerView = view.findViewById(R.id.listFreelancerInfo)
    eLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    recyclerView!!.layoutManager = eLayoutManager
    recyclerView!!.itemAnimator = DefaultItemAnimator()
    recyclerView!!.adapter = mAdapter
  }

  /**
   * Requests experts for the saved city by path, for example city 1, skip 15, take 15 gives
   * "v1/Users/ExpertItems/1/15/15". Each callback clears pageLoading, so scrolling can ask again
   * after a failure too.
   */
  private fun getExpertItems(skip: Int, take: Int) {
    val service = Connection(activity, object : ConnectionDelegate {
      override fun onResponse(response: String, statusCode: String) {
        pageLoading = false
        tempList.clear()
        try {
          var userModel: FreelancerModel
          val jsonObject = JSONObject(response)
          val jsonArray = JSONArray()
          val jArray = jsonObject.getJSONArray("experts")
          for (i in 0 until jArray.length()) {
            val obj = jArray.getJSONObject(i)
            userModel = FreelancerModel()
            userModel.setFreelnId(obj.getInt("id"))
            userModel.setName(obj.getString("name"))
            userModel.setUniqueId(obj.getString("uniqueId"))
            userModel.setExpertise(obj.getString("expertise"))
            userModel.setRate(obj.getDouble("rate"))
            userModel.setNumberRate(obj.getInt("numRate"))
            userModel.setBio(obj.getString("bio"))
            userModel.setImageUrl(obj.getString("imageUrl"))
            userModel.setIdentiy(obj.getBoolean("identity"))
            userModel.setCertificate(obj.getBoolean("certificate"))
            userModel.setDistance(obj.getDouble("distance"))
            tempList.add(userModel)
          }
          // A page with fewer than limit items is taken as the last one: 15 returned keeps paging
          // on, 9 stops it.
          isEmpty = tempList.size < limit

        } catch (e: JSONException) {
          e.printStackTrace()
        }
        // Runs on both the parsed and the exception path, passing this page's items with the
        // current isEmpty.
        mAdapter!!.AddItems(tempList, isEmpty, true)
        mAdapter!!.notifyDataSetChanged()
      }

      override fun onFailure(error: String, statusCode: String) {
        pageLoading = false
        Utils.showLongToast(activity, MessageBox.Failure())
      }

      override fun onTimeOut(timeOut: String, statusCode: String) {
        pageLoading = false
        Utils.showLongToast(activity, MessageBox.TimeOut())
      }

      override fun onNetworkNotAvailable() {
        pageLoading = false
        Utils.showLongToast(activity, MessageBox.NotNetwork())
      }
    }, Utils.getUrl("v1/Users/ExpertItems/${cityId}/${skip}/${take}"), HTTPMethod.GET, false)
    service.execute()
  }
}
