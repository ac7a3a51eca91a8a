/*
 * Shows the offers copied from OffersReceiveActivity.staticOrderList, lets the user pick one, and
 * posts that choice to the server either with a location picked in LocationActivity or with the
 * offer id alone. A tap in SelectFreelancerAdapter stores offerId and enables btnEnterAddress. The
 * button opens a yes/no PublicDialog. Yes goes through checkLocationPermission to
 * LocationActivity, whose result in onActivityResult calls sendFreelancerInfo. No calls
 * selectFreelancerWithoutAdress. Both requests open MainActivity on a "200" response and re-enable
 * the button and list on transport failures or unknown codes.
 */
package user.khedmat.online.Fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONException
import org.json.JSONObject

import user.khedmat.online.Activitys.LocationActivity
import user.khedmat.online.Activitys.MainActivity
import user.khedmat.online.Activitys.OffersReceiveActivity
import user.khedmat.online.Dialogs.PublicDialog
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Models.UserReciveOrderListModel
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.RecyclerView.SelectFreelancerAdapter
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

class SelectFreelancerFragment : Fragment() {
    /**
     * The view fields are set by initialize during onCreateView and later read with !!, so any use
     * before the view exists throws.
     */
    var layContiner: LinearLayout? = null
    var layProgress: LinearLayout? = null
    var btnEnterAddress: Button? = null
    var layBack: ImageView? = null
    var txtTitle: TextView? = null
    var recyclerView: RecyclerView? = null
    private var mAdapter: SelectFreelancerAdapter? = null
    var eLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Appended from the shared static list in each onCreateView call and passed once to the
     * adapter in initRecycler.
     */
    var orderList: ArrayList<UserReciveOrderListModel> = ArrayList()
    /**
     * The same code is passed to startActivityForResult and matched in onActivityResult, which
     * routes the location result to sendFreelancerInfo.
     */
    val REQUEST_LOCATION = 1
    var freelancerName: String = ""
    /**
     * Overwritten by the adapter callback; until an item is tapped it keeps 1, but the disabled
     * button blocks sending before then.
     */
    var offerId: Int = 1
    /**
     * Only REQUEST_LOCATION with RESULT_OK is handled; a cancelled picker or any other request
     * code changes nothing, and the button stays enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        when (requestCode) {
            REQUEST_LOCATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK the intent is taken to be present; a missing "lat" or "lng"
                    // extra reads as 0.0.
                    val lat: Double = data!!.getDoubleExtra("lat", 0.0)
                    val lng: Double = data.getDoubleExtra("lng", 0.0)

                    val address = data.getStringExtra("address")
                    val desc = data.getStringExtra("desc")

                    // The request is refused only when all three are empty or zero. For example,
                    // address "" with lat 0.0 and lng 0.0 shows the toast and sends nothing, while
                    // address "" with lat 35.7 still sends.
                    if (address == "" && lat == 0.0 && lng == 0.0) {
                        Toast.makeText(context, "جهت تکمیل انتخاب، وضعیت آدرس را تعین کنید", Toast.LENGTH_SHORT).show()
                    } else {
                        // Disabling the button and swapping the list for the progress layout
                        // blocks a second submit while the request runs; the failure callbacks
                        // undo these three changes.
                        btnEnterAddress!!.isEnabled = false
                        layProgress!!.visibility = View.VISIBLE
                        layContiner!!.visibility = View.GONE
                        sendFreelancerInfo(lat, lng, address!!, desc!!)
                    }

                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_select_freelancer, container, false)

        // An empty shared list leaves orderList empty, so the recycler shows no rows.
        if (OffersReceiveActivity.staticOrderList.size != 0) {
            orderList.addAll(OffersReceiveActivity.staticOrderList)
        }


        initialize(view)

        return view
    }

    private fun initialize(view: View) {
        txtTitle = view.findViewById(R.id.title)
        btnEnterAddress = view.findViewById(R.id.btnEnterAddress)
        layBack = view.findViewById(R.id.backBtn)
        layContiner = view.findViewById(R.id.layContiner)
        layProgress = view.findViewById(R.id.layProgress)

        GeneralHelper.setNurmalTypeFace(txtTitle, btnEnterAddress)
        // The button stays off until the adapter reports a selection in initListener.
        btnEnterAddress!!.isEnabled = false

        initRecycler(view)
        initListener()
    }

    private fun initRecycler(view: View) {
        // The adapter starts with an empty list and is filled through AddItems, followed by a full
        // redraw.
        mAdapter = SelectFreelancerAdapter(ArrayList(), activity)
        recyclerView = view.findViewById(R.id.recyclerOrders)
        eLayoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = eLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = mAdapter
        mAdapter!!.AddItems(orderList)
        mAdapter!!.notifyDataSetChanged()


    }


    private fun initListener() {
        // Called by the adapter when an offer is chosen; a later tap overwrites the stored offer
        // and name.
        mAdapter!!.getItem { offerId, freelancerName ->
            btnEnterAddress!!.isEnabled = true

            this.freelancerName = freelancerName
            this.offerId = offerId
        }

        btnEnterAddress!!.setOnClickListener {

            // The answer decides the route: yes leads to the location picker and
            // sendFreelancerInfo, no leads straight to selectFreelancerWithoutAdress.
            val dialog = PublicDialog(
                requireActivity(),
                "",
                "آیا ارسال آدرس برای متخصص لازم است ؟",
                true,
                "بله",
                "خیر"
            )
            dialog.show()
            // The listener is set through a static method on PublicDialog, not on this dialog
            // instance, and is set again on every button click.
            PublicDialog.getOnclickListener(object : PublicDialog.IOnClickListener {
                override fun positiveOnClickListener() {
                    checkLocationPermission()


                }

                override fun negativeOnClickListener() {
                    // Unlike the address route, this route keeps the list visible; only the button
                    // is disabled until a failure callback turns it back on.
                    btnEnterAddress!!.isEnabled = false

                    selectFreelancerWithoutAdress()
                }
            })
        }


        layBack!!.setOnClickListener {
            activity?.onBackPressed()
        }
    }


    /**
     * If fine location is already granted, this opens LocationActivity under REQUEST_LOCATION.
     * Otherwise it asks the host activity for the permission with code 98 in both branches, and
     * this call does not open LocationActivity.
     */
    internal fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    98
                )
            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    98
                )
            }
        } else {
            val intent: Intent = Intent(activity, LocationActivity::class.java)
            startActivityForResult(intent, REQUEST_LOCATION)
        }
    }

    /**
     * Posts the chosen offer with the address data to v1/Users/SelectOffer. Coordinates go as
     * strings, so lat 35.7 is sent as "35.7", while OfferId stays a number.
     */
    private fun sendFreelancerInfo(lat: Double, lng: Double, address: String, desc: String) {
        try {

            //Jsonobject post
            val jsonobject = JSONObject()
            try {
                jsonobject.put("Address", address)
                jsonobject.put("Describe", desc)
                jsonobject.put("LatLoc", lat.toString())
                jsonobject.put("LongLoc", lng.toString())
                jsonobject.put("OfferId", offerId)


            } catch (ex: JSONException) {
                // A failed put is only logged; the request still goes out with whatever fields
                // were added.
                ex.printStackTrace()
            }


            // The delegate handles transport-level outcomes, and the onPostExecute override below
            // reads the server code stored under "Response" in the result map.
            object : Connection(
                activity,
                object : ConnectionDelegate {
                    override fun onFailure(error: String, statusCode: String) {
                        Utils.showLongToast(context, MessageBox.Failure())
                        btnEnterAddress!!.isEnabled = true

                        layProgress!!.visibility = View.GONE
                        layContiner!!.visibility = View.VISIBLE
                    }

                    /**
                     * Left empty; the server result is handled in onPostExecute.
                     */
                    override fun onResponse(response: String, statusCode: String) {

                    }

                    override fun onTimeOut(timeOut: String, statusCode: String) {
                        Utils.showLongToast(context, MessageBox.TimeOut())
                        btnEnterAddress!!.isEnabled = true

                        layProgress!!.visibility = View.GONE
                        layContiner!!.visibility = View.VISIBLE
                    }

                    override fun onNetworkNotAvailable() {
                        Utils.showLongToast(context, MessageBox.NotNetwork())
                        btnEnterAddress!!.isEnabled = true

                        layProgress!!.visibility = View.GONE
                        layContiner!!.visibility = View.VISIBLE
                    }
                },
                Utils.getUrl("v1/Users/SelectOffer"),
                HTTPMethod.POST,
                jsonobject,
                true
            ) {
                override fun onPostExecute(dic: MutableMap<String, String>) {
                    super.onPostExecute(dic)
                    // "-2" and "-7" both show the not-found dialog and "-13" shows the blocked
                    // dialog. These branches leave the progress layout shown and the button
                    // disabled. Only the else branch restores them.
                    when (dic["Response"]) {

                        "200" -> {
                            // A screen left while the request ran has nothing more to show.
                            if (!isAdded) return
                            Toast.makeText(context, "متخصص مدنظر شما انتخاب شد", Toast.LENGTH_SHORT)
                                .show()

                            // The afterDoneRequest extra goes to MainActivity, and finishing the
                            // host activity removes this screen from the back stack.
                            val intent = Intent(context, MainActivity::class.java)
                            intent.putExtra("afterDoneRequest", true)
                            startActivity(intent)
                            activity!!.finish()

                        }

                        "-2" -> {

                            GeneralHelper.notFoundDialog(activity)

                        }

                        "-7" -> {

                            GeneralHelper.notFoundDialog(activity)

                        }

                        "-13" -> {
                            GeneralHelper.userBlokDialog(activity)
                        }

                        else -> {
                            Utils.showLongToast(context, MessageBox.UnSuccedEdite())
                            btnEnterAddress!!.isEnabled = true

                            layProgress!!.visibility = View.GONE
                            layContiner!!.visibility = View.VISIBLE

                        }
                    }
                }
            }.execute()

        } catch (ex: Exception) {
            ex.printStackTrace()
            // Catches any exception thrown while building or starting the request; the UI state
            // set before the call is left as it was.
            Toast.makeText(activity, "خطا در انتخاب متخصص", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Sends only the selected offerId to v1/Users/SelectWithoutAdress. The response codes and the
     * success navigation match sendFreelancerInfo.
     */
    internal fun selectFreelancerWithoutAdress() {
        try {

            //Jsonobject post
            val jsonobject = JSONObject()
            try {

                // The offer id is the only field the server gets on this route; no coordinates or
                // address are sent.
                jsonobject.put("OfferId", offerId)


            } catch (ex: JSONException) {
                ex.printStackTrace()
            }


            object : Connection(
                activity,
                object : ConnectionDelegate {
                    override fun onFailure(error: String, statusCode: String) {
                        Utils.showLongToast(context, MessageBox.Failure())
                        btnEnterAddress!!.isEnabled = true

                        layProgress!!.visibility = View.GONE
                        layContiner!!.visibility = View.VISIBLE
                    }

                    override fun onResponse(response: String, statusCode: String) {

                    }

                    override fun onTimeOut(timeOut: String, statusCode: String) {
                        Utils.showLongToast(context, MessageBox.TimeOut())
                        btnEnterAddress!!.isEnabled = true

                        layProgress!!.visibility = View.GONE
                        layContiner!!.visibility = View.VISIBLE
                    }

                    override fun onNetworkNotAvailable() {
                        Utils.showLongToast(context, MessageBox.NotNetwork())
                        btnEnterAddress!!.isEnabled = true

                        layProgress!!.visibility = View.GONE
                        layContiner!!.visibility = View.VISIBLE
                    }
                },
                Utils.getUrl("v1/Users/SelectWithoutAdress"),
                HTTPMethod.POST,
                jsonobject,
                true
            ) {
                override fun onPostExecute(dic: MutableMap<String, String>) {
                    super.onPostExecute(dic)
                    // Same dispatch as sendFreelancerInfo: "200" navigates, "-2" and "-7" show the
                    // not-found dialog, "-13" shows the blocked dialog, and anything else restores
                    // the button and list.
                    when (dic["Response"]) {

                        "200" -> {
                            // A screen left while the request ran has nothing more to show.
                            if (!isAdded) return
                            Toast.makeText(context, "متخصص مدنظر شما انتخاب شد", Toast.LENGTH_SHORT)
                                .show()

                            // Same success handling as the address route: MainActivity gets the
                            // afterDoneRequest flag and the host activity is finished.
                            val intent = Intent(context, MainActivity::class.java)
                            intent.putExtra("afterDoneRequest", true)
                            startActivity(intent)
                            activity!!.finish()

                        }

                        "-2" -> {

                            GeneralHelper.notFoundDialog(activity)

                        }

                        "-7" -> {

                            GeneralHelper.notFoundDialog(activity)

                        }

                        "-13" -> {
                            GeneralHelper.userBlokDialog(activity)
                        }

                        else -> {
                            Utils.showLongToast(context, MessageBox.UnSuccedEdite())
                            btnEnterAddress!!.isEnabled = true

                            layProgress!!.visibility = View.GONE
                            layContiner!!.visibility = View.VISIBLE

                        }
                    }
                }
            }.execute()

        } catch (ex: Exception) {
            ex.printStackTrace()
            // Reached only if building or starting the request throws; the button was disabled by
            // the negative click and stays disabled here.
            Toast.makeText(activity, "خطا در انتخاب متخصص", Toast.LENGTH_SHORT).show()
        }
    }

}
