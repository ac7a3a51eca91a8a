/*
 * Shows and edits the user's name, family name and gender, saves them to the server and, when the
 * fragment runs inside the order flow, goes on to submit the pending order. The form starts from
 * values in the default shared preferences. The send button checks gender and non-blank names,
 * then setUsersAccount posts the profile, and only a 200 reply writes the values back to
 * preferences. With inOrder set, sendOrder then uploads the first queued photo if there is one and
 * posts either a regular or a direct request built from order state shared in UserApp. A
 * successful request clears that shared state and returns to MainActivity.
 */
package user.khedmat.online.Fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import user.khedmat.online.Activitys.MainActivity
import user.khedmat.online.Activitys.TicketsActivity
import user.khedmat.online.Activitys.UserApp
import user.khedmat.online.Dialogs.PublicDialog
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.Utilities.Constants
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

/**
 * Hosts the profile form. When inOrder is set through the primary constructor, the toolbar is
 * hidden, the send button is relabelled and a saved profile continues into order submission.
 * inOrder lives only in this field, not in the fragment arguments, so an instance that the system
 * re-creates through the no-argument constructor Kotlin generates for all-default parameters
 * starts with false.
 */
@SuppressLint("ValidFragment")
class UserInfoFragment(var inOrder:Boolean = false) : Fragment() {

    var btnSend: Button? = null
    var toolbar: RelativeLayout? = null
    var layBack: ImageView? = null
    var txtTitle: TextView? = null
    var exitText: TextView? = null
    var edtName: TextView? = null
    var edtFamily: TextView? = null
    var radioGroup: RadioGroup? = null
    var rb1: RadioButton? = null
    var rb2: RadioButton? = null
    var txt1: TextView? = null
    var txt2: TextView? = null

    /**
     * Last saved name and family. The literal text "null" stands in when no value is stored, and
     * the fields show these values only when a gender was saved.
     */
    var userName: String? = null
    var userFamily: String? = null
    /**
     * 0 means no gender is chosen and blocks sending; 1 and 2 match rb1 and rb2 and are sent as
     * GenderId.
     */
    var genderId = 0
    /**
     * City sent with both the profile and the order. It is read from preferences, with 1 when none
     * is stored, and this form never changes it.
     */
    var cityId = 1
    /**
     * Server ids of uploaded photos, sent as FileIds. Nothing in this class clears it, so ids
     * collect for the life of this instance.
     */
    var imageIdList = ArrayList<Int>()
    var callFromSendOrderActivity = false


    /**
     * An ordinary member function that shares the class name, not a constructor.
     * UserInfoFragment(true) still calls the primary constructor and sets inOrder, while this
     * method only sets callFromSendOrderActivity.
     */
    fun UserInfoFragment(callFromSendOrderActivity: Boolean) {
        this.callFromSendOrderActivity = callFromSendOrderActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_user_info, container, false)

        // Stored values are read each time the view is created, so coming back to the fragment
        // shows what the last 200 reply saved.
        cityId = PreferenceManager.getDefaultSharedPreferences(activity).getInt(Constants.SHARED_ID_CITY,1)
        genderId = PreferenceManager.getDefaultSharedPreferences(activity).getInt(Constants.SHARED_USER_GENDER,0)
        userName = PreferenceManager.getDefaultSharedPreferences(activity).getString(Constants.SHARED_USER_NAME,"null")
        userFamily = PreferenceManager.getDefaultSharedPreferences(activity).getString(Constants.SHARED_USER_FAMILY,"null")

        // initialize needs the loaded genderId, userName and userFamily, so it runs after the
        // reads above.
        initialize(view)


        return view
    }

    private fun initialize(view: View) {
        toolbar = view.findViewById<View>(R.id.toolbar) as RelativeLayout
        layBack = view.findViewById<View>(R.id.backBtn) as ImageView
        txtTitle = view.findViewById<View>(R.id.title) as TextView
        exitText = view.findViewById<View>(R.id.exitText) as TextView
        btnSend = view.findViewById<View>(R.id.btnSend) as Button
        edtName = view.findViewById<View>(R.id.edt_name) as TextView
        edtFamily = view.findViewById<View>(R.id.edt_family) as TextView
        radioGroup = view.findViewById<View>(R.id.radioGroup) as RadioGroup
        rb1 = view.findViewById<View>(R.id.rb1) as RadioButton
        rb2 = view.findViewById<View>(R.id.rb2) as RadioButton

        GeneralHelper.setNurmalTypeFace(exitText, btnSend, edtName,edtFamily)
        GeneralHelper.setNurmalTypeFace(rb1, rb2)
        GeneralHelper.setMedTypeFace(txtTitle)

        if (inOrder){
            btnSend!!.text = "ارسال درخواست"
            toolbar!!.visibility = View.GONE
        }

        // In this class gender is saved together with name and family, and only on a 200 reply. A
        // nonzero value therefore marks a stored profile, and the fields are filled from it; any
        // other stored number leaves both radio buttons unchecked.
        if (genderId!=0){
            edtName!!.text = userName
            edtFamily!!.text = userFamily
            when(genderId){
                1 -> rb1!!.isChecked = true
                2 -> rb2!!.isChecked = true
            }
        }

        // Listeners are attached after the form is prefilled, so checking rb1 or rb2 above does
        // not go through the change listener; genderId already holds the matching value.
        initListener()
    }

    private fun initListener() {

        btnSend!!.setOnClickListener {
            // Checks run in order, gender first and then names, each with its own toast and no
            // request.
            if (genderId==0){
                Toast.makeText(activity,"لطفا جنسیت خود را مشخص کنید",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // trim with it <= ' ' drops spaces and control characters, so a field holding only "
            // \t" counts as empty. setUsersAccount still sends the untrimmed text.
            if (edtName!!.text.toString().trim { it <= ' ' }.length==0 || edtFamily!!.text.toString().trim { it <= ' ' }.length==0){
                Toast.makeText(activity,"لطفا نام و نام خانوادگی خود را وارد کنید",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            setUsersAccount()
        }

        // Keeps genderId in step with the checked button; any other id leaves it unchanged.
        radioGroup!!.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb1 -> {
                    genderId = 1
                }
                R.id.rb2 -> {
                    genderId = 2
                }
                else -> {}
            }
        }

        exitText!!.setOnClickListener {
            val dialog = PublicDialog(requireActivity(), "", "خروج از حساب کاربری  \n" +
                    "\t\n\t " +
                    "برای بهبود خدمت\u200cآنلاین می توانید پیشنهاد خود را با پشتیبانی درمیان بگذارید، سپاس" , true , "پشتیبانی" , "خارج می شوم")
            dialog.show()
            // The listener is handed to PublicDialog after show(). The negative action writes only
            // isLogin false, leaving name, family and gender in preferences, and then opens
            // MainActivity.
            PublicDialog.getOnclickListener(object : PublicDialog.IOnClickListener {
                override fun positiveOnClickListener() {
                    startActivity(Intent(context, TicketsActivity::class.java))
                }
                override fun negativeOnClickListener() {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isLogin", false).apply()
                    startActivity(Intent(context, MainActivity::class.java))
                }
            })
        }

        layBack!!.setOnClickListener {
            // fragmentManager is null once the fragment is detached, and then the tap does
            // nothing.
            fragmentManager?.popBackStack()
        }


    }

    /**
     * Reads the field texts exactly as typed, without trimming, so surrounding spaces reach the
     * server and, on a 200 reply, preferences as well.
     */
    private fun setUsersAccount(){
        val name = edtName!!.text.toString()
        val family = edtFamily!!.text.toString()

        // These keys are what SetUsersAccount receives. cityId is the preference value read in
        // onCreateView, not a choice made on this form.
        val json = JSONObject()
        try {
            json.put("Fisrname", name)
            json.put("Lastname", family)
            json.put("CityId", cityId)
            json.put("GenderId", genderId)
        }
        catch (e: JSONException){
            e.printStackTrace()
        }

        Connection(activity,object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // A screen left while the request ran shows nothing; a saved profile is still kept.
                if (!isAdded && response != "200") return
                // An empty response shows the timeout toast and leaves the screen, and nothing more.
                if (response.length==0){
                    Utils.showLongToast(context, MessageBox.TimeOut())
                    activity?.onBackPressed()
                    return
                }
                try {
                    // Both -11 and -5 open the blocked-user dialog instead of a failure toast.
                    if (response == "-11" || response == "-5"){
                        GeneralHelper.userBlokDialog(activity)
                    }
                    else if (response == "200") {
                        // These writes go through UserApp.context rather than the fragment's
                        // context, so they succeed even after the fragment is detached. Only a 200
                        // reply reaches them, which keeps preferences in step with the server.
                        PreferenceManager.getDefaultSharedPreferences(UserApp.context).edit().putString(Constants.SHARED_USER_NAME, name).apply()
                        PreferenceManager.getDefaultSharedPreferences(UserApp.context).edit().putString(Constants.SHARED_USER_FAMILY, family).apply()
                        PreferenceManager.getDefaultSharedPreferences(UserApp.context).edit().putInt(Constants.SHARED_USER_GENDER, genderId).apply()
                        if (!isAdded) return

                        // With inOrder the same click carries on into the order; otherwise the
                        // user gets a confirmation and the screen closes.
                        if (inOrder) {
                            sendOrder()
                        }
                        else {
                            Utils.showLongToast(activity, "اطلاعات کاربری بروزرسانی شد")
                            activity?.onBackPressed()
                        }
                    }
                    else
                        Utils.showLongToast(context, MessageBox.Failure())

                }catch (ex : Exception){
                    ex.printStackTrace()
                    Utils.showLongToast(activity, MessageBox.Failure())
                }
            }

            // Like the other error callbacks, this shows a message and leaves the form as it was,
            // so the user can send again.
            override fun onFailure(error: String, statusCode: String) {
                if (!isAdded) return
                Utils.showLongToast(activity, MessageBox.Failure())
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                if (!isAdded) return
                Utils.showLongToast(activity, MessageBox.TimeOut())
            }

            override fun onNetworkNotAvailable() {
                if (!isAdded) return
                Utils.showLongToast(activity, MessageBox.NotNetwork())
            }

        }, Utils.getUrl("v1/Users/SetUsersAccount"), HTTPMethod.POST,json,true).execute()

    }

    /**
     * Uploads a queued photo first when there is one, so its id is already in imageIdList when the
     * request is built; otherwise the order is posted at once.
     */
    private fun sendOrder() {
        if (UserApp.userOredrImageList.size!=0){
            // Only index 0 is uploaded. Handler() binds to the looper of the thread making this
            // call and runs the upload 500 ms later.
            Handler().postDelayed({
                uploadSampleFile(UserApp.userOredrImageList[0])
            },500)
        }else{
            // The marker "NoDirect" selects ServiceRequest; any other value is sent as UniqueId to
            // DirectRequest.
            if (UserApp.sendOrderFreelnCode=="NoDirect")
                sendOrderValue()
            else
                sendDirectOrderValue()
        }
    }

    /**
     * Sends only the file code held in the shared list; the server's reply carries the id that
     * FileIds needs later.
     */
    private fun uploadSampleFile(enCode : String){
        val json = JSONObject()
        try {
            json.put("FileCode", enCode)
        }
        catch (e: JSONException){
            e.printStackTrace()
        }
        Log.i(Constants.LOG_KEY, "uploadSampleFile: $json")

        Connection(activity,object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // Any response other than -3, -5 or -7 is taken as the numeric id of the uploaded
                // file and kept in imageIdList for FileIds. Text that is not an integer is a failed
                // upload.
                when(response){
                    "-3" -> {
                        // Each error reply re-enables btnSend so the user can try again.
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity, MessageBox.DontCorrect())
                    }
                    "-5" -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity, MessageBox.NotCorrectNumber())
                    }
                    "-7" -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity,MessageBox.NotFine())
                    }
                    else -> {
                        imageIdList.add(response.toIntOrNull() ?: return onFailure(response, statusCode))
                        // As without a photo, "NoDirect" selects the regular request.
                        if (UserApp.sendOrderFreelnCode=="NoDirect") sendOrderValue() else sendDirectOrderValue()
                    }
                }
            }

            override fun onFailure(error: String, statusCode: String) {
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.Failure())
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.TimeOut())
            }

            override fun onNetworkNotAvailable() {
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.NotNetwork())
            }

        },
            Utils.getUrl("v1/Users/UploadFiles/"),
            HTTPMethod.POST,
            json,
            true).execute()
    }

    /**
     * Builds the regular service request from the order state in UserApp plus the photo ids
     * collected in this fragment.
     */
    private fun sendOrderValue() {

        // Ids and answers are filled in one loop over questionList, so index i of QuestionIds and
        // of ResponIds come from the same entry. For example, entries 4 -> "yes" and 9 -> "2" give
        // [4,9] and ["yes","2"].
        val questionIdList = ArrayList<Int>()
        val responseList = ArrayList<String>()
        for (item in UserApp.questionList){
            val questionId = item.key
            val requireName = item.value
            questionIdList.add(questionId)
            responseList.add(requireName)
        }
        val questionIdArray = JSONArray(questionIdList)
        val requireArray = JSONArray(responseList)
        // When no photo was uploaded, FileIds is sent as an empty array.
        val fileArray = JSONArray(imageIdList)

        val json = JSONObject()
        try {
            json.put("CityId", cityId)
            json.put("DistrictId", UserApp.sendOrderPlaceId)
            json.put("SubtaskCode", UserApp.sendOrderSubCode)
            json.put("PartTime", UserApp.sendOrderTimeStatus)
            // A leading space is always added, so an empty description goes out as " ".
            json.put("Describe", " " + UserApp.sendOrderDescribe)
            json.put("DoneDate", UserApp.sendOrderDate)
            json.put("QuestionIds", questionIdArray)
            json.put("ResponIds", requireArray)
            json.put("FileIds", fileArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Connection(activity,object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // Only "200" counts as success. -3, -5 and -7 map to specific messages, and any
                // other text gets a generic retry toast.
                when(response){
                    "-3" -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity, MessageBox.DontCorrect())
                    }
                    "-5" -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity, MessageBox.NotCorrectNumber())
                    }
                    "-7" -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity,MessageBox.NotFine())
                    }
                    "200" -> {
                        // A form left while the request ran has nothing more to show.
                        if (!isAdded) return
                        Utils.showLongToast(activity, "درخواست شما با موفقیت ارسال شد")

                        // Clears the shared order state so the next order starts empty;
                        // sendOrderTimeStatus goes back to 1, not 0.
                        UserApp.requireList.clear()
                        UserApp.questionList.clear()
                        UserApp.userOredrImageList.clear()
                        UserApp.sendOrderDate = ""
                        UserApp.sendOrderTimeStatus = 1
                        UserApp.sendOrderPlaceId = ""
                        UserApp.sendOrderSubCode = ""
                        UserApp.sendOrderFreelnCode = ""

                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("afterDoneRequest",true)
                        startActivity(intent)
                        // The hosting activity is finished so back does not return to the
                        // submitted form. activity!! is non-null here because isAdded was checked
                        // above.
                        activity!!.finish()
                    }
                    else -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(context,"خطا در برقراری ارتباط لطفا مجدد امتحان کنید")
                    }
                }
            }

            override fun onFailure(error: String, statusCode: String) {
                // Network-level errors also re-enable btnSend and keep all the order state for a
                // retry.
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.Failure())
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.TimeOut())
            }

            override fun onNetworkNotAvailable() {
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.NotNetwork())
            }

        }, Utils.getUrl("v1/Users/ServiceRequest/"), HTTPMethod.POST,json,true).execute()

    }

    /**
     * Sends the same request as sendOrderValue with UniqueId added, and posts it to DirectRequest
     * instead of ServiceRequest.
     */
    private fun sendDirectOrderValue() {

        val questionIdList = ArrayList<Int>()
        val responseList = ArrayList<String>()
        for (item in UserApp.questionList){
            val questionId = item.key
            val requireName = item.value
            questionIdList.add(questionId)
            responseList.add(requireName)
        }
        val questionIdArray = JSONArray(questionIdList)
        val requireArray = JSONArray(responseList)
        val fileArray = JSONArray(imageIdList)

        val json = JSONObject()
        try {
            // UniqueId carries the sendOrderFreelnCode value that made sendOrder choose this path
            // instead of "NoDirect".
            json.put("UniqueId",UserApp.sendOrderFreelnCode)
            json.put("CityId", cityId)
            json.put("DistrictId", UserApp.sendOrderPlaceId)
            json.put("SubtaskCode", UserApp.sendOrderSubCode)
            json.put("PartTime", UserApp.sendOrderTimeStatus)
            json.put("Describe", " " + UserApp.sendOrderDescribe)
            json.put("DoneDate", UserApp.sendOrderDate)
            json.put("QuestionIds", questionIdArray)
            json.put("ResponIds", requireArray)
            json.put("FileIds", fileArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Connection(activity,object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // Replies are handled the same way as in sendOrderValue: specific messages for -3,
                // -5 and -7, and a reset of the shared order state on 200.
                when(response){
                    "-3" -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity, MessageBox.DontCorrect())
                    }
                    "-5" -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity, MessageBox.NotCorrectNumber())
                    }
                    "-7" -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(activity,MessageBox.NotFine())
                    }
                    "200" -> {
                        // A form left while the request ran has nothing more to show.
                        if (!isAdded) return
                        Utils.showLongToast(activity, "درخواست شما با موفقیت ارسال شد")

                        UserApp.requireList.clear()
                        UserApp.questionList.clear()
                        UserApp.userOredrImageList.clear()
                        UserApp.sendOrderDate = ""
                        UserApp.sendOrderTimeStatus = 1
                        UserApp.sendOrderPlaceId = ""
                        UserApp.sendOrderSubCode = ""

                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("afterDoneRequest",true)
                        startActivity(intent)
                        activity!!.finish()
                    }
                    else -> {
                        btnSend!!.isEnabled = true
                        Utils.showLongToast(context,"خطا در برقراری ارتباط لطفا مجدد امتحان کنید")
                    }
                }
            }

            // As on the regular path, these error callbacks re-enable btnSend and keep the order
            // state for a retry.
            override fun onFailure(error: String, statusCode: String) {
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.Failure())
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.TimeOut())
            }

            override fun onNetworkNotAvailable() {
                btnSend!!.isEnabled = true
                Utils.showLongToast(activity, MessageBox.NotNetwork())
            }

        }, Utils.getUrl("v1/Users/DirectRequest/"), HTTPMethod.POST,json,true).execute()

    }

}
