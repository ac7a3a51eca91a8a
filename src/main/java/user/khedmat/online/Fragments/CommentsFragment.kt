/*
 * Shows a freelancer's reviews: a rating summary header followed by the individual comments, both
 * loaded over the network for the id passed in the "uniqueId" argument. onCreateView wires the
 * views and adapter, then starts getFreelancerScore, whose success path adds the summary row and
 * only then calls getAllComments. Both requests feed the same CommentFreelancerAdapter. The last
 * created fragment and a shared listener for the total review count are kept in the companion
 * object.
 */
package user.khedmat.online.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Models.CommentFreelancerModel
import user.khedmat.online.Models.CommentFreelancerRateModel
import user.khedmat.online.Network.Connection
import user.khedmat.online.Network.ConnectionDelegate
import user.khedmat.online.Network.HTTPMethod
import user.khedmat.online.R
import user.khedmat.online.RecyclerView.CommentFreelancerAdapter
import user.khedmat.online.Utilities.Utils

class CommentsFragment : Fragment() {

    var uniqueId: String?=null
    
    var rcyclerComments: RecyclerView? = null
    var txt1: TextView? = null
    var layNoCommnet: LinearLayout? = null
    var txt2: TextView? = null
    private var mAdapter: CommentFreelancerAdapter? = null

    var tempList: ArrayList<CommentFreelancerModel> = ArrayList()
    var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Filled by getFreelancerScore and handed to the adapter as its first row.
     */
    val model = CommentFreelancerRateModel()
    var isEmpty: Boolean = false

    companion object {
        /**
         * Holds the most recently created fragment. It is set in onCreateView, cleared with that
         * view, and returned as-is by getInstance.
         */
        private var instance: CommentsFragment? = null
        /**
         * Static, so it is shared by every instance of this fragment and outlives any one of them.
         * It receives the summed review count.
         */
        private var commentListener: IAllCommentListener? = null

        /**
         * Stores the listener; call it before the score response arrives, or the count is not
         * delivered.
         */
        fun getAllCommentListener(iAllCommentListener: IAllCommentListener?) {
            this.commentListener = iAllCommentListener
        }

        fun getInstance(): CommentsFragment? {
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
            val view =
            inflater.inflate(R.layout.fragment_comments, container, false)

        // Set before the requests start, so getInstance returns this fragment while its view
        // exists.
        instance = this
        if (arguments != null) {
            uniqueId = requireArguments().getString("uniqueId")
        }
        // Views and adapter must exist before getFreelancerScore runs, because its callbacks use
        // the adapter and layNoCommnet with !!.
        initialize(view)
        initRecycerView()
        getFreelancerScore()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The identity check keeps a newer fragment's reference from being cleared by an older one
        // being destroyed.
        if (instance === this) instance = null
    }

    private fun initialize(view:View) {
        txt1 = view.findViewById(R.id.txt1)
        rcyclerComments = view.findViewById(R.id.rcyclerComments)
        layNoCommnet = view.findViewById(R.id.layNoCommnet)
        GeneralHelper.setNurmalTypeFace(txt1)
        initListener()
    }

    private fun initListener() {

    }


    private fun initRecycerView() {
        mAdapter = CommentFreelancerAdapter(activity)
        mLayoutManager = LinearLayoutManager(context)
        rcyclerComments!!.layoutManager = mLayoutManager
        rcyclerComments!!.adapter = mAdapter
    }

    private fun getAllComments() {
        isEmpty = true
        val url =  Utils.getUrl("v1/Users/GetReviewFreelancer/$uniqueId")
        // Cleared before the request so a repeated call does not append the same comments twice.
        tempList.clear()
        Connection(context, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // Responses "-2" and "-7" show the not-found dialog, "-11" the blocked-user
                // dialog, and "-17" reveals the empty-state layout; anything else is parsed as a
                // JSON array.
                if(response != "-2" && response != "-7") {
                    if (response == "-11") {
                        GeneralHelper.userBlokDialog(activity)
                    }else if (response == "-17") {
                        layNoCommnet!!.visibility = View.VISIBLE
                    }else {
                        try {
                            val jsonArray = JSONArray(response)
                            for (i in 0 until jsonArray.length()) {
                                val item = jsonArray.getJSONObject(i)
                                val mItem = CommentFreelancerModel()
                                mItem.username = item.getString("username")
                                mItem.subtask = item.getString("subtask")
                                mItem.comment = item.getString("comment")
                                mItem.score = item.getDouble("score")
                                mItem.insertDate = item.getString("insert_dt")
                                // If an item fails to parse, the exception is only printed, and
                                // items added before it are still shown by the lines below.
                                tempList.add(mItem)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        mAdapter!!.AddItems(tempList)
                        mAdapter!!.notifyDataSetChanged()
                    }
                }else {
                    GeneralHelper.notFoundDialog(activity)
                }
            }

            override fun onFailure(error: String, statusCode: String) {
                GeneralHelper.notFoundDialog(activity)
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                GeneralHelper.notFoundDialog(activity)
            }

            override fun onNetworkNotAvailable() {
                GeneralHelper.noInternetDialog(activity)
            }
        }, url, HTTPMethod.GET, false).execute()
    }

    private fun getFreelancerScore() {
        Connection(context, object : ConnectionDelegate {
            override fun onResponse(response: String, statusCode: String) {
                // Only the "-17" branch and the JSON branch add the header and go on to
                // getAllComments; "-5", "-13", failures and timeouts stop here without loading
                // comments.
                if(response == "-5") {
                    GeneralHelper.notFoundDialog(activity)
                }else if(response == "-13") {
                    GeneralHelper.userBlokDialog(activity)
                }else if (response == "-17") {
                    // -1 marks the header as having no reviews; the comment list is still
                    // requested.
                    model.allComment = -1
                    mAdapter!!.AddFirstItemsValue(model)
                    mAdapter!!.notifyDataSetChanged()
                    getAllComments()
                }else{
                    try {
                        val jsonObject = JSONObject(response)
                        model.totalRate = jsonObject.getDouble("totalRate")
                        val numScoreArray = jsonObject.getJSONArray("numScore")
                        var numScore = 0
                        // Index i of numScore is the count for i+1 stars. Example: [1,0,2,3,4]
                        // gives oneStar 1f, threeStar 2f, fiveStar 4f and numScore 10.
                        for (i in 0..4) {
                            if (i + 1 == 1) {
                                model.oneStar = numScoreArray.get(i).toString().toFloat()
                            }
                            if (i + 1 == 2) {
                                model.twoStar = numScoreArray.get(i).toString().toFloat()
                            }
                            if (i + 1 == 3) {
                                model.threeStar = numScoreArray.get(i).toString().toFloat()
                            }
                            if (i + 1 == 4) {
                                model.fourStar = numScoreArray.get(i).toString().toFloat()
                            }
                            if (i + 1 == 5) {
                                model.fiveStar = numScoreArray.get(i).toString().toFloat()
                            }
                            // The value's text must parse as an Int; a text such as "2.0" throws
                            // and is caught below.
                            numScore += numScoreArray.get(i).toString().toInt()
                        }
                        model.allComment=numScore
                        // Any exception in this block, including an unset commentListener, is only
                        // printed; the header is still added with whatever fields were set before
                        // it.
                        commentListener!!.listener(numScore)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    mAdapter!!.AddFirstItemsValue(model)
                    mAdapter!!.notifyDataSetChanged()
                    getAllComments()
                }
            }

            override fun onFailure(error: String, statusCode: String) {
                GeneralHelper.notFoundDialog(activity)
            }

            override fun onTimeOut(timeOut: String, statusCode: String) {
                GeneralHelper.notFoundDialog(activity)
            }

            override fun onNetworkNotAvailable() {
                GeneralHelper.noInternetDialog(activity)
            }
        },  Utils.getUrl("v1/Users/GetStateReviews/$uniqueId") ,HTTPMethod.GET, false).execute()

    }

    /**
     * Receives the total number of reviews summed from the five star counts.
     */
    interface IAllCommentListener {
        fun listener(value: Int)
    }
}
