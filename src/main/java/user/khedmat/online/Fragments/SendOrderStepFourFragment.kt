/*
 * Runs the last order step: three photo slots, a description field and a button that either sends
 * the order or moves on to the next card. A photo picked through SelectPhotoDialog comes back in
 * onActivityResult and is compressed to Base64. For a logged-in user it is posted to UploadFiles
 * while its slot shows progress, and the returned file id lands in imageIdList, whose ids go out
 * as FileIds. A guest's photo is kept in UserApp.userOredrImageList instead, and its slot is
 * marked filled at once. Slot state lives only in the visibility of the close buttons and progress
 * views, which freeSlot and photoIndex read to keep the lists in slot order. Sending posts the
 * answers and choices kept in UserApp to ServiceRequest or DirectRequest; on success it clears
 * that shared order state and restarts MainActivity.
 */
package user.khedmat.online.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import user.khedmat.online.Activitys.MainActivity
import user.khedmat.online.Activitys.UserApp
import user.khedmat.online.Dialogs.SelectPhotoDialog
import user.khedmat.online.Helper.Enum
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Helper.NewCardPagerListener
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.Utilities.Constants
import user.khedmat.online.Utilities.FileToBase64
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

/**
 * Built with a sub-task code and a freelancer code, which is "NoDirect" for a general request; a
 * page built with the empty defaults takes both from the host activity's intent in onCreateView.
 */
class SendOrderStepFourFragment (var subCode : String = "", var freelnCode : String = "") : Fragment() {


    /**
     * The three slot previews, filled left to right by toShowImage.
     */
    var ReqImg1: ImageView? = null
    var ReqImg2: ImageView? = null
    var ReqImg3: ImageView? = null
    var txt2: TextView? = null
    var txt3: TextView? = null
    var AddImageTx: TextView? = null
    var edtDesc: EditText? = null
    var selectPhoto: LinearLayout? = null
    var layImg3: RelativeLayout? = null
    /**
     * Per-slot upload indicators. One is visible only while a logged-in user's photo for that slot
     * waits for its id, and any visible one blocks picking another photo.
     */
    var progres1: LinearLayout? = null
    var progres2:LinearLayout? = null
    var progres3: LinearLayout? = null
    var btnNext: Button? = null
    /**
     * A slot counts as filled exactly when its close button is visible; freeSlot, photoIndex and
     * toShowImage all read this, so these visibilities are the slot state.
     */
    var closeImg1 : LinearLayout? = null
    var closeImg2 : LinearLayout? = null
    var closeImg3 : LinearLayout? = null
    var player1 : ProgressBar? = null
    var player2 : ProgressBar? = null
    var player3 : ProgressBar? = null

    var cdd: SelectPhotoDialog? = null

    /**
     * Read from preferences on each view creation. True sends photos to the server at once; false
     * keeps them in UserApp.userOredrImageList.
     */
    var isLogin = false
    /**
     * Preferences give 0 when no gender is stored, and 0 turns the button into the step that moves
     * to the next card instead of sending.
     */
    var genderId = 1
    /**
     * Compressed Base64 images of a logged-in user's slots, one per filled or uploading slot, in
     * slot order; its size caps photo picks.
     */
    var EnCodeFiles = ArrayList<String>()
    var ResFileCode = ArrayList<String>()
    /**
     * Server file ids from UploadFiles, in slot order alongside EnCodeFiles; sent as FileIds, or
     * handed to UserInfoFragment on the next-card path.
     */
    var imageIdList = ArrayList<Int>()
    var imageShowList = ArrayList<Int>()
    /**
     * Preferences give 1 when no city is stored.
     */
    var cityId = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The activity hands every result to all its pages, and more than one page can be this
        // fragment: only the page on screen (the pager's primary one) takes the picture.
        if (requestCode == SelectPhotoDialog.REQUEST_IMAGE && resultCode == Activity.RESULT_OK && isMenuVisible) {

            try {
                val mImagePath = data!!.getParcelableExtra<Uri>("path")

                // Decodes the full image through the content resolver; a read failure lands in the
                // catch below, and no slot is filled.
                val bitmap = MediaStore.Images.Media.getBitmap(activity?.contentResolver, mImagePath)

                // A guest's photo is kept at the place of the slot it is about to fill, so it is
                // stored before the preview fills that slot.
                uploadSampleFilesApi(bitmap,mImagePath!!)
                toShowImage(bitmap)

            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_send_order_step_four, container, false)
        // isLogin, genderId and cityId are re-read each time the view is created, so a change
        // stored elsewhere takes effect when this view is rebuilt.
        val MySharedLogin = PreferenceManager.getDefaultSharedPreferences(context)
        isLogin = MySharedLogin.getBoolean("isLogin", false)
        genderId = PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.SHARED_USER_GENDER, 0)
        cityId = PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.SHARED_ID_CITY, 1)



        // A page the system restored is made without its codes: the host's intent holds them.
        if (subCode.isEmpty()) subCode = requireActivity().intent.getStringExtra("subCode")!!
        // When the constructor left a code empty, its extra must be present in the intent; a
        // missing one throws here.
        if (freelnCode.isEmpty()) freelnCode = requireActivity().intent.getStringExtra("freelnCode")!!
        // The codes are published in UserApp for the other steps; a successful send later resets
        // sendOrderSubCode to empty.
        UserApp.sendOrderSubCode = subCode
        UserApp.sendOrderFreelnCode = freelnCode


        initialize(view)

        return view
    }

    private fun initialize(view: View) {
        btnNext = view.findViewById(R.id.btnNext)
        // A new view starts with every slot free, so the lists kept in step with the slots start
        // empty too.
        EnCodeFiles.clear()
        ResFileCode.clear()
        imageIdList.clear()

        selectPhoto = view.findViewById(R.id.selectPhoto)
        txt2 = view.findViewById(R.id.txt2)
        txt3 = view.findViewById(R.id.txt3)
        AddImageTx = view.findViewById(R.id.AddImageTx)
        progres1 = view.findViewById(R.id.progres1)
        progres2 = view.findViewById(R.id.progres2)
        progres3 = view.findViewById(R.id.progres3)
        ReqImg1 = view.findViewById(R.id.ReqImg1)
        ReqImg2 = view.findViewById(R.id.ReqImg2)
        ReqImg3 = view.findViewById(R.id.ReqImg3)
        player1 = view.findViewById(R.id.player1)
        player2 = view.findViewById(R.id.player2)
        player3 = view.findViewById(R.id.player3)
        closeImg1 = view.findViewById(R.id.closeImg1)
        closeImg2 = view.findViewById(R.id.closeImg2)
        closeImg3 = view.findViewById(R.id.closeImg3)
        edtDesc = view.findViewById(R.id.edtDesc)
        layImg3 = view.findViewById(R.id.layImg3)

        // Hiding every close button and progress view marks all three slots free for freeSlot and
        // toShowImage.
        closeImg1!!.visibility = View.GONE
        closeImg2!!.visibility = View.GONE
        closeImg3!!.visibility  =View.GONE

        progres1!!.visibility = View.GONE
        progres2!!.visibility = View.GONE
        progres3!!.visibility = View.GONE



        // The label follows the same genderId test as the click handler: non-zero sends the order
        // from here, and zero moves to the next card.
        if (genderId != 0)
            btnNext!!.text = "ارسال درخواست"
        else
            btnNext!!.text = "بعدی"


        GeneralHelper.setNurmalTypeFace(btnNext,AddImageTx,txt3,txt2,edtDesc)
        initListener()
    }

    private fun initListener() {
        selectPhoto!!.setOnClickListener {
            // Only logged-in picks grow EnCodeFiles, so this count limits those. A guest's picks
            // are bounded by the slots, since filling the third one hides this button.
            if (EnCodeFiles.size < 5) {
                // A visible progress view means an upload is still waiting for its id. A second
                // pick now would make freeSlot choose that same slot again.
                if (progres1!!.visibility == View.GONE && progres2!!.visibility == View.GONE && progres3!!.visibility == View.GONE) {
                    cdd = SelectPhotoDialog(activity, Enum.WORKSAMPLE_SIZE.value)
                    cdd!!.show()
                } else
                    Toast.makeText(context, "لطفا صبر نمایید تا بارگذاری تصویر قبلی پایان یابد", Toast.LENGTH_SHORT).show()
            } else
                Toast.makeText(context, "امکان ثبت بیش از پنج تصویر وجود ندارد", Toast.LENGTH_SHORT).show()

        }
        btnNext?.setOnClickListener {
            if (genderId != 0)
            {
                // Disabled until the request ends. The callbacks turn it back on, except a success
                // that finds the form already gone.
                btnNext!!.isEnabled = false
                if (freelnCode == "NoDirect") // general request
                    sendOrderValue()
                else        // direct request to the given freelancer
                    sendDirectOrderValue()
            } else {
                // The description is kept in UserApp, and the ids of the photos uploaded here go
                // to the profile step, because this path hands off to the next card instead of
                // sending the order.
                UserApp.sendOrderDescribe = edtDesc!!.text.toString()
                parentFragmentManager.fragments.filterIsInstance<UserInfoFragment>().forEach { it.imageIdList = imageIdList }
                (activity as NewCardPagerListener).onCardFragment(true)
            }
        }
        // For the first slot photoIndex(0) is always 0, so its photo is the head of each list.
        closeImg1!!.setOnClickListener {
            if (isLogin) {
                // A slot's photo is removed from EnCodeFiles and imageIdList (a guest's from
                // userOredrImageList) at photoIndex: each list holds one entry per filled slot, in
                // slot order.
                if (EnCodeFiles.size >= 1) {
                    EnCodeFiles.removeAt(0)
                    imageIdList.removeAt(0)
                    Glide.with(requireContext()).clear(ReqImg1!!)
                    closeImg1!!.visibility = View.GONE
                    btnNext!!.isEnabled = true

                }
            } else
            {
                // A guest's slot holds only the local copy, so there is no file id to drop.
                if (UserApp.userOredrImageList.size >= 1)
                {
                    UserApp.userOredrImageList.removeAt(0)
                    Glide.with(requireContext()).clear(ReqImg1!!)
                    closeImg1!!.visibility = View.GONE
                    btnNext!!.isEnabled = true
                }
            }
        }

        closeImg2!!.setOnClickListener {
            if (isLogin) {
                // Example: slot 0 was cleared earlier and slots 1 and 2 are filled, so the lists
                // are [b, c] and photoIndex(1) is 0; the second slot's photo b is removed from the
                // head.
                if (EnCodeFiles.size > photoIndex(1)) {
                    // photoIndex counts only the slots before this one, and none of them changes
                    // here, so the repeated calls agree.
                    EnCodeFiles.removeAt(photoIndex(1))
                    imageIdList.removeAt(photoIndex(1))
                    Glide.with(requireContext()).clear(ReqImg2!!)
                    closeImg2!!.visibility = View.GONE
                    btnNext!!.isEnabled = true
                }
            }else
            {
                if (UserApp.userOredrImageList.size > photoIndex(1))
                {
                    UserApp.userOredrImageList.removeAt(photoIndex(1))
                    Glide.with(requireContext()).clear(ReqImg2!!)
                    closeImg2!!.visibility = View.GONE
                    btnNext!!.isEnabled = true
                }
            }
        }
        closeImg3!!.setOnClickListener {
            if (isLogin) {
                if (EnCodeFiles.size > photoIndex(2)) {
                    EnCodeFiles.removeAt(photoIndex(2))
                    imageIdList.removeAt(photoIndex(2))
                    Glide.with(requireContext()).clear(ReqImg3!!)
                    closeImg3!!.visibility = View.GONE
                    // Clearing the third slot also hides its frame and brings back the add button,
                    // which filling that slot hid.
                    selectPhoto!!.visibility = View.VISIBLE
                    layImg3!!.visibility = View.GONE
                    btnNext!!.isEnabled = true
                }
            }else
            {
                if (UserApp.userOredrImageList.size > photoIndex(2))
                {
                    UserApp.userOredrImageList.removeAt(photoIndex(2))
                    Glide.with(requireContext()).clear(ReqImg3!!)
                    closeImg3!!.visibility = View.GONE
                    selectPhoto!!.visibility = View.VISIBLE
                    layImg3!!.visibility = View.GONE
                    btnNext!!.isEnabled = true
                }
            }

        }

    }


    private fun sendOrderValue() {

        val ids = ArrayList<Int>()
        val values = ArrayList<String>()

        val quistionItems = UserApp.questionList

        // Walks UserApp.questionList once, putting each key in ids and its value in values, so the
        // two arrays match by position. For example, entries 3→"a" and 7→"b" give QuestionIds [3,
        // 7] and ResponIds ["a", "b"].
        val it = quistionItems.iterator()
        while (it.hasNext()) {
            val pair = it.next()
            ids.add(pair.key)
            values.add(pair.value)
        }
        val Jarray: JSONArray  = JSONArray(ids)
        val Jarray2: JSONArray  = JSONArray(values)
        // FileIds holds only the ids of uploads that finished; a guest's photos never add to
        // imageIdList.
        val Jarray3 : JSONArray = JSONArray(imageIdList)

        // A JSONException from a put is only logged, so the request still goes out with the fields
        // set so far.
        val json = JSONObject()
        try {
            json.put("CityId", cityId)
            json.put("DistrictId", UserApp.sendOrderPlaceId)
            json.put("SubtaskCode", subCode)
            json.put("PartTime", UserApp.sendOrderTimeStatus)
            json.put("Describe", edtDesc!!.text.toString())
            json.put("DoneDate", UserApp.sendOrderDate)
            json.put("QuestionIds",Jarray)
            json.put("ResponIds", Jarray2)
            json.put("FileIds", Jarray3)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val connection = Connection(activity, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // Success is the response text "200". Any other text shows the connection error
                // toast and leaves the entered order in place.
                if (response == "200") {
                    // A form left while the request ran has nothing more to show.
                    if (!isAdded) return
                    Utils.showLongToast(activity, "درخواست شما با موفقیت ارسال شد")
                    // Resets the shared order state that the earlier steps fill, so the next order
                    // starts empty; the time status goes back to 1.
                    UserApp.requireList.clear()
                    UserApp.questionList.clear()
                    UserApp.questionList.clear()
                    UserApp.userOredrImageList.clear()
                    UserApp.sendOrderDate = ""
                    UserApp.sendOrderTimeStatus = 1
                    UserApp.sendOrderPlaceId = ""
                    UserApp.sendOrderSubCode = ""
                    // MainActivity is started with afterDoneRequest set, and this activity is
                    // finished, which leaves the order flow.
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("afterDoneRequest", true)
                    startActivity(intent)
                    activity!!.finish()

                }else
                    Utils.showLongToast(activity, "خطا در برقراری ارتباط لطفا مجدد امتحان کنید")
                // Reached on the error branch, and also after a success while the fragment is
                // still added.
                btnNext!!.isEnabled = true

            }

            // Network-level outcomes only show a message; the form keeps its data, so the user can
            // press again.
            override fun onFailure(error: String, statusCode: String) {
                Utils.showLongToast(activity, MessageBox.Failure())
                btnNext!!.isEnabled = true
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                Utils.showLongToast(activity, MessageBox.TimeOut())
                btnNext!!.isEnabled = true

            }

            override fun onNetworkNotAvailable() {
                Utils.showLongToast(activity, MessageBox.NotNetwork())
                btnNext!!.isEnabled = true
            }
        }, Utils.getUrl("v1/Users/ServiceRequest"), HTTPMethod.POST, json, true)
        connection.execute()

    }

    private fun sendDirectOrderValue() {

        val ids = ArrayList<Int>()
        val values = ArrayList<String>()

        val quistionItems = UserApp.questionList

        val it = quistionItems.iterator()
        while (it.hasNext()) {
            val pair = it.next()
            ids.add(pair.key)
            values.add(pair.value)
        }
        val Jarray: JSONArray  = JSONArray(ids)
        val Jarray2: JSONArray  = JSONArray(values)
        val Jarray3 : JSONArray = JSONArray(imageIdList)

        val json = JSONObject()
        try {
            // Same body as sendOrderValue plus UniqueId, the freelancer code, and it is posted to
            // DirectRequest instead of ServiceRequest.
            json.put("UniqueId", freelnCode)
            json.put("CityId", cityId)
            json.put("DistrictId", UserApp.sendOrderPlaceId)
            json.put("SubtaskCode", subCode)
            json.put("PartTime", UserApp.sendOrderTimeStatus)
            json.put("Describe", edtDesc!!.text.toString())
            json.put("DoneDate", UserApp.sendOrderDate)
            json.put("QuestionIds",Jarray)
            json.put("ResponIds", Jarray2)
            json.put("FileIds", Jarray3)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The callbacks mirror those of sendOrderValue: the same reset and restart on "200", and
        // the same messages otherwise.
        val connection = Connection(activity, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                if (response == "200") {
                    // A form left while the request ran has nothing more to show.
                    if (!isAdded) return
                    Utils.showLongToast(activity, "درخواست شما با موفقیت ارسال شد")
                    UserApp.requireList.clear()
                    UserApp.questionList.clear()
                    UserApp.questionList.clear()
                    UserApp.userOredrImageList.clear()
                    UserApp.sendOrderDate = ""
                    UserApp.sendOrderTimeStatus = 1
                    UserApp.sendOrderPlaceId = ""
                    UserApp.sendOrderSubCode = ""
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("afterDoneRequest", true)
                    startActivity(intent)
                    activity!!.finish()

                }else
                    Utils.showLongToast(activity, "خطا در برقراری ارتباط لطفا مجدد امتحان کنید")
                btnNext!!.isEnabled = true



            }

            override fun onFailure(error: String, statusCode: String) {
                Utils.showLongToast(activity, MessageBox.Failure())
                btnNext!!.isEnabled = true


            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                Utils.showLongToast(activity, MessageBox.TimeOut())
                btnNext!!.isEnabled = true


            }

            override fun onNetworkNotAvailable() {
                Utils.showLongToast(activity, MessageBox.NotNetwork())
                btnNext!!.isEnabled = true
            }
        }, Utils.getUrl("v1/Users/DirectRequest"), HTTPMethod.POST, json, true)
        connection.execute()

    }

    private fun uploadSampleFilesApi(bitmap: Bitmap , uri : Uri) {

        // The Base64 copy is read from the Uri's path, not through the content resolver that gave
        // the bitmap, and is compressed with the value 100.
        val afterCompressed = GeneralHelper.CompressionBase64Image(FileToBase64.EnCodeFile(uri.path), 100)

        // guests keep the image locally; logged-in users upload it right away
        if (!isLogin)
        {
            // freeSlot is the slot toShowImage is about to fill, and every slot before it is
            // filled, so it is also this photo's place in slot order. With slot 1 free and slots 0
            // and 2 filled, the list [a, c] becomes [a, b, c].
            UserApp.userOredrImageList.add(freeSlot(), afterCompressed)
        }else
        {
            try {
                // Inserted at the slot's place, as a guest photo is. The slot then shows progress,
                // but its close button stays hidden until an id arrives, so freeSlot keeps
                // pointing at it while the upload runs.
                EnCodeFiles.add(freeSlot(), afterCompressed)
                toShowImage(bitmap)

                val json = JSONObject()
                try
                {
                    json.put("FileCode", afterCompressed)
                }catch (e: JSONException)
                {
                    e.printStackTrace()
                }


                // The delegate's callbacks are empty; all handling is in onPostExecute, which
                // reads the server's answer under "Response".
                object : Connection(activity, object : ConnectionDelegate {
                    override fun onResponse(response: String, statusCode: String) {

                    }

                    override fun onFailure(error: String, statusCode: String) {

                    }

                    override fun onTimeOut(timeOut: String, statusCode: String) {

                    }

                    override fun onNetworkNotAvailable() {

                    }
                }, Utils.getUrl("v1/Users/UploadFiles"), HTTPMethod.POST, json, true) {
                    override fun onPostExecute(msg: Map<String, String?>) {
                        super.onPostExecute(msg)
                        // The server reports "-2", "-7" and "-13" in place of a file id. Any other
                        // number is the id of the stored file and kept for the FileIds field of
                        // the order.
                        val fileId = msg["Response"]?.toIntOrNull()
                        // The codes parse as numbers too ("-2" gives -2), so they must be tested
                        // before fileId; in the reverse order they would be stored as file ids.
                        if (msg["Response"] == "-2" || msg["Response"] == "-7") {
                            GeneralHelper.notFoundDialog(this@SendOrderStepFourFragment.activity)
                        } else if (msg["Response"] == "-13") {
                            GeneralHelper.userBlokDialog(this@SendOrderStepFourFragment.activity)
                        } else if (fileId != null) {
                            // freeSlot still names the uploading slot, because its close button
                            // stays hidden until the lines below show it.
                            imageIdList.add(freeSlot(), fileId)
                            btnNext!!.isEnabled = true

                            // The first slot with a hidden close button is the one just uploaded;
                            // its progress view gives way to the close button.
                            if (closeImg1!!.visibility == View.GONE) {
                                progres1!!.visibility = View.GONE
                                closeImg1!!.visibility = View.VISIBLE
                            } else if (closeImg2!!.visibility == View.GONE) {
                                progres2!!.visibility = View.GONE
                                closeImg2!!.visibility = View.VISIBLE
                            } else if (closeImg3!!.visibility == View.GONE) {
                                layImg3!!.visibility = View.VISIBLE
                                selectPhoto!!.visibility = View.GONE
                                progres3!!.visibility = View.GONE
                                closeImg3!!.visibility = View.VISIBLE
                            }
                        }
                        // An upload that brought no id (a code, a failure, a timeout, no network)
                        // frees its slot again: the progress and the photo go.
                        if (EnCodeFiles.size > imageIdList.size) {
                            // Example: slots 0 and 1 are filled and slot 2 is uploading, so
                            // EnCodeFiles has 3 entries and imageIdList has 2. Slot 2's entry,
                            // progress view and preview are dropped.
                            val slot = freeSlot()
                            EnCodeFiles.removeAt(slot)
                            listOf(progres1, progres2, progres3)[slot]!!.visibility = View.GONE
                            // context is null once the fragment is detached, and then the preview
                            // is left as it is.
                            this@SendOrderStepFourFragment.context?.let { Glide.with(it).clear(listOf(ReqImg1, ReqImg2, ReqImg3)[slot]!!) }
                        }
                    }
                }.execute()
            }catch (ex : Exception)
            {
                // An exception while storing, previewing or starting the upload is logged and
                // reported with a toast.
                ex.printStackTrace()
                Toast.makeText(activity, "خطا در انتخاب تصویر", Toast.LENGTH_SHORT).show()
            }

        }

    }

    /** The slot a new photo fills, as toShowImage picks it: the first whose close button is hidden. */
    private fun freeSlot() = listOf(closeImg1, closeImg2, closeImg3).indexOfFirst { it!!.visibility == View.GONE }

    /** Where the photo of a slot (0 to 2) stands in EnCodeFiles and imageIdList: after those of the filled slots before it. */
    private fun photoIndex(slot: Int) = listOf(closeImg1, closeImg2, closeImg3).take(slot).count { it!!.visibility == View.VISIBLE }

    private fun toShowImage(bitmap: Bitmap)   {

        // Draws a copy of the same size and config with corners rounded by 20 pixels. The shader
        // paints the source only inside the rounded rectangle, and the corners outside it are left
        // unpainted.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config!!)
        val canvas = Canvas(output)

        val paint = Paint()
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val roundPx = 20f

        paint.isAntiAlias = true
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = bitmapShader
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        // Fills the first slot whose close button is hidden, the same slot freeSlot returns. When
        // all three are filled, nothing is shown.
        if (closeImg1!!.visibility == View.GONE)
        {
            // A logged-in user's slot shows progress and keeps its close button hidden until the
            // upload returns an id; a guest's slot is marked filled at once.
            if (isLogin)
                progres1!!.visibility = View.VISIBLE
            else
                closeImg1!!.visibility = View.VISIBLE
            Glide.with(requireActivity())
                .load(output)
                .into(ReqImg1!!)
        }
        else if (closeImg2!!.visibility == View.GONE)
        {
            if (isLogin)
                progres2!!.visibility = View.VISIBLE
            else
                closeImg2!!.visibility = View.VISIBLE

            Glide.with(requireActivity())
                .load(output)
                .into(ReqImg2!!)
        }
        else if (closeImg3!!.visibility == View.GONE)
        {
            // On the logged-in path, the third slot's frame and the add button change only after
            // the upload succeeds.
            if (isLogin)
                progres3!!.visibility = View.VISIBLE
            else
            {
                layImg3!!.visibility = View.VISIBLE
                selectPhoto!!.visibility = View.GONE
                closeImg3!!.visibility = View.VISIBLE
            }

            Glide.with(requireActivity())
                .load(output)
                .into(ReqImg3!!)

        }
    }
}
