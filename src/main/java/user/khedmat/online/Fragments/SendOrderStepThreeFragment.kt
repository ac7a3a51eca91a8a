/*
 * Lets the user pick a district of the saved city by typing into a search field that filters a
 * list, then advances the order pager. onCreateView reads the city id from the default shared
 * preferences, hides the list, opens the keyboard and binds an adapter over placeNames. After
 * that, getPlaceOfCity fetches the districts. The response fills placeIDs and placeNames index by
 * index, so a name's position in placeNames is the position of its id in placeIDs. Picking an item
 * stores that id in UserApp.sendOrderPlaceId and notifies the host through NewCardPagerListener.
 */
package user.khedmat.online.Fragments

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.json.JSONArray
import org.json.JSONException
import user.khedmat.online.Activitys.UserApp
import user.khedmat.online.Adapters.MyAdapter
import user.khedmat.online.Helper.Enum.OTHER_ADAPTER
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Helper.NewCardPagerListener
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.Utilities.Constants
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

@Suppress("DEPRECATION")
class SendOrderStepThreeFragment : Fragment() {

    var txt1: TextView? = null
    var listView: ListView? = null
    var edtSearch: EditText? = null
    var btnNext: Button? = null
    var cityId: Int = 0
    var adapter: MyAdapter? = null
    var placeName: String? = null

    var placeID: String? = null
    var placeIDn = 0
    var token: String? = null
    var placeIDs = ArrayList<String>()
    var placeNames = ArrayList<String>()
    var deviceId: String? = null

    //region Layout Properties
    var backBtn: LinearLayout? = null

    //endregion Layout Properties
    //region Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_send_order_step_three, container, false)
        // Falls back to city 1 when no city id has been saved; the value goes into the path of the
        // districts request.
        cityId = PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.SHARED_ID_CITY, 1)
        initialize(view)
        listView!!.visibility = View.GONE
        edtSearch!!.requestFocus()
        val imm = if (context != null) context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager else null
        // imm is null only when context is null, and in that case the !! throws.
        imm!!.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
        placeNames.clear()
        placeIDs.clear()
        adapter = MyAdapter(context, placeNames, OTHER_ADAPTER.value)
        listView!!.adapter = adapter
        getPlaceOfCity()
        return view
    }

    private fun initialize(view: View) {
        txt1 = view.findViewById(R.id.txt1)
        edtSearch = view.findViewById(R.id.edtSearch)
        btnNext = view.findViewById(R.id.btnNext)
        listView = view.findViewById(R.id.mListView)
        GeneralHelper.setNurmalTypeFace(txt1, edtSearch)
        initListener()
    }
    //endregion


    //region Hierarchy
    private fun initListener() {
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (position < placeIDs.size) {
                // The item comes from the adapter, which may be filtered, so its position is not
                // an index into placeIDs; indexOf maps the name back to the full list. Example:
                // names [A, B, C] filtered to [C] give position 0, indexOf returns 2, and
                // placeIDs[2] is used.
                val s = parent.adapter.getItem(position) as String
                placeName = s
                // If names are duplicated, indexOf returns the first match, so the id of the first
                // such name is chosen.
                placeIDn = placeNames.indexOf(s)
                placeID = placeIDs[placeIDn]
                edtSearch!!.setText(placeName)
                UserApp.sendOrderPlaceId = placeID
                (activity as NewCardPagerListener).onCardFragment(true)
            }
            // Runs whether or not an item was accepted.
            Utils.hideKeyboard(view, context)
        }
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // The list shows only while the field has text, and every change filters it again.
                if (cs.isNotEmpty()) {
                    listView?.visibility = View.VISIBLE
                } else {
                    listView?.visibility = View.GONE
                }
                adapter!!.filter.filter(cs)
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int,
                                           arg2: Int, arg3: Int) {

            }

            override fun afterTextChanged(arg0: Editable) {

            }
        })
        // Advances without checking that a place was picked; UserApp.sendOrderPlaceId keeps
        // whatever value it already had.
        btnNext?.setOnClickListener {
            (activity as NewCardPagerListener).onCardFragment(true)
        }
    }
//endregion


    private fun getPlaceOfCity() {
        Connection(context, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                try {

                    val result = JSONArray(response)
                    // Inserting and then removing at index 0 leaves placeIDs as it was.
                    placeIDs.add(0, "0")
                    placeIDs.removeAt(0)
                    for (i in 0 until result.length()) {
                        // The id is added before the name, so a missing district leaves placeIDs
                        // one entry longer than placeNames; the pairs before it still line up.
                        placeIDs.add(result.getJSONObject(i).getString("id"))
                        placeNames.add(result.getJSONObject(i).getString("district"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Both lists are cleared together in onCreateView, so they grow together if this
                // response is handled again.
                if (placeNames.size == 0) {
                    // When no names were parsed, the empty list is handed to the adapter through
                    // AddItems; otherwise the adapter is set on the list view again.
                    adapter!!.AddItems(placeNames, true)
                    adapter!!.notifyDataSetChanged()

                } else {
                    // Setting the adapter again makes the list view rebuild its rows from the
                    // names now in placeNames.
                    listView!!.adapter = adapter
                }

            }


            override fun onFailure(error: String, statusCode: String) {
                Utils.showLongToast(context, MessageBox.Failure())
            }

            override fun onNetworkNotAvailable() {
                // A missing network is reported with a long toast, in the same way as failures and
                // timeouts.
                Utils.showLongToast(context, MessageBox.NotNetwork())
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                Utils.showLongToast(context, MessageBox.TimeOut())
            }
        }, Utils.getUrl("v1/General/GetDistricts/" + cityId), HTTPMethod.GET, false).execute()
    }
}
