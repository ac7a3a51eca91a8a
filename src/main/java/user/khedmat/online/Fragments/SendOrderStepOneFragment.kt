/*
 * Shows the questions of the first order step for one subCode and will not move on while a
 * required question is still marked. onCreateView binds the views and builds an empty adapter. It
 * then reads getQuestions, whose getter sends a GET for that subCode's questions. The response
 * enables the next button, parses each question into questionList and hands the list to the
 * adapter. Each required question is put into the shared UserApp.requireList as true, and the next
 * button refuses to advance while any entry there is still true; otherwise it tells the host
 * activity through NewCardPagerListener.
 */
package user.khedmat.online.Fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import user.khedmat.online.Activitys.UserApp
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Helper.NewCardPagerListener
import user.khedmat.online.Models.QuestionListModel
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.RecyclerView.OrderQuestionsAdapter
import user.khedmat.online.Utilities.MessageBox
import user.khedmat.online.Utilities.Utils

/**
 * subCode is taken through the constructor, or from the host's intent for a restored page, and
 * goes into the request path for the questions of this step.
 */
@Suppress("DEPRECATION")
@SuppressLint("ValidFragment")
class SendOrderStepOneFragment(
        var subCode: String = "") : Fragment() {

    var rcyclerQuestion: RecyclerView? = null
    var progres: ProgressBar? = null
    var btnNext: Button? = null
    private var orderQuestionsAdapter: OrderQuestionsAdapter? = null
    /**
     * Collects the parsed questions; nothing here clears it, so a second response appends to the
     * questions already added by the first.
     */
    var questionList: ArrayList<QuestionListModel> = ArrayList()


    //region Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_send_order_step_one, container, false)
        // A page the system restored is made without its code: the host's intent holds it.
        if (subCode.isEmpty()) subCode = requireActivity().intent.getStringExtra("subCode")!!
        // initialize and initRecycler must run before getQuestions, because the response handler
        // dereferences btnNext, progres and orderQuestionsAdapter with !!.
        initialize(view)
        initRecycler()
        // Reading the property runs its getter, which starts the request; the statement does
        // nothing else.
        getQuestions
        return view
    }

    private fun initRecycler() {
        // Starts with an empty list; questions arrive later through AddItems in the getQuestions
        // response.
        orderQuestionsAdapter = OrderQuestionsAdapter(ArrayList(), activity)
        // A grid with a span count of 1 lays the items out as a single vertical column.
        val mLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        rcyclerQuestion!!.layoutManager = mLayoutManager
        rcyclerQuestion!!.adapter = orderQuestionsAdapter
    }

    private fun initialize(view: View) {
        btnNext = view.findViewById(R.id.btnNext)
        progres = view.findViewById(R.id.progres)
        rcyclerQuestion = view.findViewById(R.id.rcyclerQuestion)

        GeneralHelper.setNurmalTypeFace(btnNext)
        // Stays disabled, with the progress bar showing, until a non-empty response arrives; an
        // error code, a failure or a missing network leaves it this way.
        btnNext!!.isEnabled = false
        progres!!.visibility = View.VISIBLE

        initListener()
    }
    //endregion


    //region Hairarchy
    private fun initListener() {
        if (btnNext != null) {
            btnNext!!.setOnClickListener {
                // Any question still marked as required and unanswered blocks the next step
                for ((_, value) in UserApp.requireList) {
                    // Only entries whose value is true block the step, and the first one found is
                    // enough: a short warning is shown and the click returns without advancing.
                    if (value == true) {
                        Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0633\u0648\u0627\u0644\u0627\u062a \u062f\u0627\u0631\u0627\u06cc * \u0631\u0627 \u067e\u0627\u0633\u062e \u062f\u0647\u06cc\u062f", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                }
                (activity as NewCardPagerListener).onCardFragment(true)
            }
        }
    }

    /**
     * A property with a custom getter, so every read sends a new request; onCreateView reads it
     * once for each view it creates.
     */
    val getQuestions: Unit
        get() {
            Connection(context, object : ConnectionDelegate {
                override fun onResponse(response: String, statusCode: String) {
                    // The body is checked against fixed codes first: -2 or -7 opens the not-found
                    // dialog, -3 opens the blocked-user dialog and -17 returns with nothing
                    // changed. Any other text is parsed as JSON, so a body of -3, for example,
                    // never reaches the parser.
                    if (response == "-2" || response == "-7") {
                        GeneralHelper.notFoundDialog(activity)
                    } else {
                        if (response == "-3") {
                            GeneralHelper.userBlokDialog(activity)
                        } else {
                            if ((response == "-17")) return
                            try {
                                // An empty body is ignored, which leaves the button disabled and
                                // the progress bar visible.
                                if (response.length > 0) {
                                    btnNext!!.isEnabled = true
                                    progres!!.visibility = View.GONE
                                    try {
                                        val jsonObject = JSONObject(response)
                                        // The value is discarded, but the key must exist: a
                                        // missing subtitle throws before the loop, so no question
                                        // is parsed and an empty list still goes to the adapter
                                        // below.
                                        jsonObject.getString("subtitle")
                                        val jsonArray: JSONArray = jsonObject.getJSONArray("questions")
                                        var i1 = 0
                                        val len1: Int = jsonArray.length()
                                        while (i1 < len1) {
                                            // Each question needs questionId, title, require,
                                            // otherCase, type and a subtitle array. A missing or
                                            // mistyped key throws, and only the questions parsed
                                            // before it are kept.
                                            val questionObject: JSONObject = jsonArray.getJSONObject(i1)
                                            val questionListModel = QuestionListModel()
                                            questionListModel.questionId = questionObject.getInt("questionId")
                                            questionListModel.title = questionObject.getString("title")
                                            questionListModel.require = questionObject.getBoolean("require")
                                            questionListModel.otherCase = questionObject.getBoolean("otherCase")
                                            questionListModel.type = questionObject.getInt("type")
                                            val subtitleArray: JSONArray = questionObject.getJSONArray("subtitle")
                                            var i2 = 0
                                            val len2: Int = subtitleArray.length()
                                            while (i2 < len2) {
                                                // Each element is passed to the subtitleList setter
                                                // in order, so what the model keeps depends on that
                                                // setter.
                                                questionListModel.subtitleList = subtitleArray.getString(i2)
                                                i2++
                                            }
                                            // Marks the question as required and unanswered in the
                                            // shared map that the next button's click handler
                                            // checks.
                                            if (questionListModel.require) {
                                                UserApp.requireList.put(questionListModel.questionId, true)
                                            }
                                            questionList.add(questionListModel)
                                            i1++
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // Runs even after a parse error, so the adapter gets whatever
                                    // questions were parsed before it.
                                    orderQuestionsAdapter!!.AddItems(questionList)
                                    orderQuestionsAdapter!!.notifyDataSetChanged()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun onFailure(error: String, statusCode: String) {
                    Utils.showLongToast(context, MessageBox.Failure())
                }

                // Does nothing, so without a network the progress bar keeps showing and the button
                // stays disabled.
                override fun onNetworkNotAvailable() {

                }

                override fun onTimeOut(timeOut: String, statusCode: String) {
                    Utils.showLongToast(context, MessageBox.TimeOut())
                }
            }, Utils.getUrl("v1/Users/GetQuestions/$subCode"), HTTPMethod.GET, false).execute()
        }
//endregion


}
